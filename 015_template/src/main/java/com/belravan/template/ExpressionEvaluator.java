package com.belravan.template;

import java.io.CharArrayReader;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Stack;

/**
 * This class provides the ability of evaluate expressions passed to it. 
 * This class is designed to mimic the logic of a simple four function calculator and is 
 * not intelligent enough to understand order of operations; operators are applied in sequence.
 * Parenthesis are honored for expression modifications.  Operators and values are separated
 * by white space.
 * 
 * 
 */
public class ExpressionEvaluator {

    /**
     * Tokens of the expression currently being evaluated
     */
    Stack<Object> expressionStack;
    /**
     * Operators available to expressions, keyed by their symbol
     */
    HashMap<String,operatorIFace> expressionList;


    /**
     * Create a new expressionEvlauator.
     */
    public ExpressionEvaluator(){
        expressionList = new HashMap<String,operatorIFace>();
        expressionStack= new Stack<Object>();
        installOperators();
    }
    
    /**
     * Convert an object to a floating point value
     * @param new_object object to convert
     * @return floating point value of the object
     */
    public static float convertToFloat(Object new_object)
    {
        // Float values are used as they are. Anything else is parsed from its toString text, so a
        // non-numeric token throws NumberFormatException.
        float returnFloat;
        
        if (new_object instanceof Float)
            returnFloat = ((Float)new_object).floatValue();
        else 
            returnFloat = Float.parseFloat(new_object.toString());
        return(returnFloat);
    }
   
 
    /**
     * Each key must equal the operator token text exactly, since realEvaluator looks operators up
     * by the popped token. Float division by zero yields Infinity or NaN rather than an exception.
     */
    private void installOperators(){
        expressionList.put("+",new operatorIFace() {
            public Object execute(Object ptr1,Object ptr2){
                return(new Float(convertToFloat(ptr1) + convertToFloat(ptr2)));
            }
        });
        
        expressionList.put("-",new operatorIFace() {
            public Object execute(Object ptr1,Object ptr2){
                return(new Float(convertToFloat(ptr1) - convertToFloat(ptr2)));
            }
        });
        
        expressionList.put("*",new operatorIFace() {
            public Object execute(Object ptr1,Object ptr2){
                return(new Float(convertToFloat(ptr1) * convertToFloat(ptr2)));
            }
        });
        
        expressionList.put("/",new operatorIFace() {
            public Object execute(Object ptr1,Object ptr2){
                return(new Float(convertToFloat(ptr1) / convertToFloat(ptr2)));
            }
        });
    }
    
    
    /**
     * Method takes an expression to be evaluated.
     * @param expression expression to evaluate
     * @return The result of the evaluation
     */
    public Object evaluate(String expression)
    {
        ExpressionDecomposer expressionProcessor;
        Object returnObject=null;

        expressionProcessor = new ExpressionDecomposer();
        try{
            expressionStack = expressionProcessor.Decompose(new CharArrayReader(expression.toCharArray()));
        }
        catch (IOException iox)
        {
            iox.printStackTrace();
        }
        // The decomposer pushes tokens in reading order, so the first token sits at the bottom.
        // Reversing brings it to the top, letting realEvaluator pop tokens left to right.
        Collections.reverse(expressionStack);
        returnObject = realEvaluator(expressionStack);
        return(returnObject);
    }
    
    /**
     * The real evaluator.
     * @param expression expression to process
     * @return Object result of this expression
     */
    private Object realEvaluator(Stack<Object> expression){
        // Each pass pops left operand, operator and right operand, then pushes the result back so
        // it becomes the left operand of the next operator. There is no precedence: "2 + 3 * 4"
        // gives 5, then 5 * 4 = 20. The stack must alternate operand and operator, starting and
        // ending with an operand.
        Object iSide=null;
        Object oSide=null;
        Object answer;
        
        while (true) {
            if (expression.empty())
                return(iSide);
            iSide = expression.pop();
            // A nested Stack is a parenthesised group. It is reversed in place and evaluated
            // first, so "2 * ( 3 + 4 )" gives 2 * 7 = 14.
            if (iSide instanceof Stack){
                Collections.reverse((Stack)iSide);
                iSide = realEvaluator((Stack)iSide);
            }
            if (expression.empty())
                return(iSide);
            operatorIFace myOp = expressionList.get(expression.pop());
            oSide = expression.pop();
            if (oSide instanceof Stack){
                Collections.reverse((Stack)oSide);
                oSide=realEvaluator((Stack)oSide);
            }
            
            // ptr1 is the left operand and ptr2 the right, so "8 / 2" gives 4 and "8 - 2" gives 6.
            answer=myOp.execute(iSide,oSide);
            if (expression.empty())
                return(answer);
            else{
                expression.push(answer);
            }
        }
    }
    
    /**
     * Internal workspace representing mathematical operators that need to be
     * executed
     */
    public interface operatorIFace{

        /**
         * Executes an operator call on the given arguments and returns a value
         * @param lValue LEFT side value
         * @param rValue RIGHT side value
         * @return result from this calculation
         */
        public Object execute(Object lValue, Object rValue);
    }
    
    
    /**
     * Inner class that handles the breakdown of the given "Expression" into 
     * broken down and transparent tokens.  The resultant tokens are passed to the 
     * expressionEvaluator class to do the actual calculation.
     */
    public class ExpressionDecomposer{
    
        /**
         * The decomposer alternates between reading an operand (VAR) and an operator (OPER),
         * starting with VAR. Only whitespace and parentheses end a token, so "2+3" is read as one
         * operand.
         */
        private final static int OPER=1;
        private final static int VAR=2;
    
        /**
         * Adds the text as one operand. For a leading or trailing "++" or "--" it strips the
         * marker and adds "1", the operator and the bare name, so "x++" and "++x" both give "1",
         * "+", "x". Returns true for any non-empty text, so the caller switches to OPER.
         */
        public boolean addVariable(StringBuffer newStringBuffer, Stack<Object> newStack)
        {
            boolean returnBoolean = false;
            int commandType = 0;
            String workspace=newStringBuffer.toString();
        
            workspace.trim();
            if (workspace.length()>0){
  
                // Trailing markers are checked before leading ones, so "++x++" is taken as the
                // trailing form and keeps its leading "++".
                if (workspace.endsWith("++"))
                    commandType=1;
                else
                    if (workspace.startsWith("++"))
                        commandType=2;
                    else
                        if (workspace.endsWith("--"))
                            commandType=3;
                        else
                            if (workspace.startsWith("--"))
                                commandType=4;

                switch(commandType)
                {
                    case 1 : workspace = workspace.substring(0,workspace.length()-2);break;
                    case 2 : workspace = workspace.substring(2);break;
                    case 3 : workspace = workspace.substring(0,workspace.length()-2);break;
                    case 4 : workspace = workspace.substring(2);break;
                    default :break;
                }
        
                switch(commandType)
                {
                    case 0 : newStack.add(workspace);break; //plain variable

                    case 1 : //Post addition
                    case 2 : //pre addition
                                newStack.add("1");
                                newStack.add("+");
                                newStack.add(workspace);
                                break;
                            
                    case 3 : //Post Subtraction
                    case 4 : //pre Subtraction
                                newStack.add("1");
                                newStack.add("-");
                                newStack.add(workspace);
                                break;
                            
                    default : break;
                }
                returnBoolean=true;
            }
            return(returnBoolean);
        }
    
        /**
         * Collapses each run of whitespace to its first character, so "2   +   3" becomes "2 + 3".
         * lastCharacter starts as the null character, which is not whitespace, so one leading
         * whitespace character is kept.
         */
        public CharArrayReader removeExtraWhiteSpace(CharArrayReader sourceStream)
        {
            int workspace=0;
            StringBuffer newStream=new StringBuffer();
            char lastCharacter=0;
            try{
                while ( (workspace = sourceStream.read()) != -1){
                    if (Character.isWhitespace((char)workspace)){
                        if (Character.isWhitespace(lastCharacter)) continue;
                    }
                    newStream.append((char)workspace);
                    lastCharacter = (char)workspace;
                }
            }
            catch(IOException iex)
            {
                iex.printStackTrace();
            }
            return(new CharArrayReader(newStream.toString().toCharArray()));
        }
    
        public Stack<Object> Decompose(CharArrayReader decomposer) throws IOException{
        
            
        
            decomposer=removeExtraWhiteSpace(decomposer);
            return(realDecompose(decomposer));
        }

    
        private Stack<Object> realDecompose(CharArrayReader decomposer) throws IOException{
        
            int ptr;
            Stack<Object> returnStack = new Stack<Object>();
            StringBuffer operBuffer;
            StringBuffer varBuffer;
        
    
    
            int curState= VAR;
            operBuffer = new StringBuffer();
            varBuffer = new StringBuffer();
        
            while ( (ptr=decomposer.read()) != -1)
            {
                switch((char)ptr){
                    
                case '(' :
                    // The nested call reads from the same reader and consumes characters through
                    // the matching ')', so this loop resumes after it. The group counts as an
                    // operand, hence the switch to OPER.
                    returnStack.push(realDecompose(decomposer));
                    curState= OPER;
                    break;

                case ')' : //end groups of expressions that need to be reduced to one
                    switch(curState)
                    {
                        case OPER : if (operBuffer!=null)
                            if (operBuffer.length()>0)
                                returnStack.add(operBuffer.toString());
                                    break;
                        case VAR : 
                                if (varBuffer!=null)
                                    if (varBuffer.length()>0)
                                        addVariable(varBuffer,returnStack);
                                    break;
                        default : break;
                    }
                    return(returnStack);//exit method
                default :
                    if (Character.isWhitespace((char)ptr)){
                        //white space ends the current token
                        switch (curState){
                            case VAR :
                                    if (addVariable(varBuffer,returnStack))
                                        curState = OPER;
                                    varBuffer = new StringBuffer();
                                    break;
                            
                            case OPER :
                                    String workspace=operBuffer.toString();
                                    workspace.trim();
                                    if (workspace.length() > 0){
                                        returnStack.add(workspace);
                                        curState = VAR;
                                    }
                                    operBuffer = new StringBuffer();
                                    break;
                        }
                        break;
                    }
                    switch(curState){
                        case VAR : varBuffer.append( (char) ptr);break;
                        case OPER : operBuffer.append( (char) ptr);break;
                    }
                    break;
                }
            }
            
            switch (curState)
            {
                case OPER : if ((operBuffer!=null) && (operBuffer.length()>0))
                                returnStack.add(operBuffer.toString());
                            break;

                case VAR : if ((varBuffer!=null) && (varBuffer.length()>0))
                                addVariable(varBuffer,returnStack);
                            break;
                default: break;
            }
            return(returnStack);
        }
    }
}
