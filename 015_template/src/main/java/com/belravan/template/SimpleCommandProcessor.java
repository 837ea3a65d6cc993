package com.belravan.template;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * This template processor will provide a means of costum controling interpretation
 * of template documents.  It handles the simple commands that insert text into the document.
 *  <table border =1 width=100%>
 * <tr><td><b>Command</b></td><td><b>Command Type</b></td><td><b>Description</b></td>
 * <tr><td>%t</td><td></td><td>Causes a tab character to be inserted</td></tr>
 * <tr><td>%n</td><td></td><td>Causes a newline to be inserted</td></tr>
 * <tr><td>%/</td><td></td><td>Anything follwing this tag till a newline charactor will be ignored</td></tr>
 * <tr><td>%i</td><td></td><td>Inserts the loop index minus one</td></tr>
 * <tr><td>%I</td><td></td><td>Inserts the loop index</td></tr>
 * <tr><td>%\%</td><td></td><td>Inserts a percent sign but does not perform any processing function with it</td></tr>
 * <tr><td>%\[</td><td></td><td>Inserts a Left Brace</td></tr>
 * <tr><td>%\]</td><td></td><td>Inserts a Right Brace</td></tr>
 * <tr><td>%\(</td><td></td><td>Inserts a Left Parenthesis </td></tr>
 * <tr><td>%\)</td><td></td><td>Inserts a Right Parenthesis </td></tr>
 * 
 * </table>
 * 
 * 
 */
public class SimpleCommandProcessor extends AbstractCommandProcessor implements CommandProcessor{

    /**
     * This command causes a TAB character to be inserted
     */
    public static final String CMD_N_TAB = "t";

    /**
     * ID value for TAB
     */
    public static final int CMD_ID_TAB = 1;

    /**
     * This commands causes a newline character to be inserted
     */
    public static final String CMD_N_NEWLINE = "n";

    /**
     * ID value for newline
     */
    public static final int CMD_ID_NEWLINE = 2;

    /**
     * This command causes the internal loop index counter to be inserted.  This value is the index minus 1
     */
    public static final String CMD_N_0INCREMENT = "i";
    
    /**
     * ID for the 0 increment command
     */
    public static final int CMD_ID_0INCREMENT = 3;

    /**
     * This command causes the rest of the line to be ignored
     */
    public static final String CMD_N_COMMENT = "/";
    
    /**
     * ID for comment
     */
    public static final int CMD_ID_COMMENT = 4;

    /**
     * This command causes the internal loop index counter to be inserted.  The index is unaltered
     */
    public static final String CMD_N_1INCREMENT = "I";
    
    /**
     * ID for the 1 based index value.
     */
    public static final int CMD_ID_1INCREMENT = 5;
    
    /**
     * This command causes a literial % sign to be inserted.
     */
    public static final String CMD_N_PERCENT = "%";
    
    /**
     * ID for percent
     */
    public static final int CMD_ID_PERCENT = 6;
    
    /**
     * This command causes a Left brace to be inserted.
     */
    public static final String CMD_N_LBRACE = "[";
    
    /**
     * ID for Left brace
     */
    public static final int CMD_ID_LBRACE = 7;

    /**
     * This command causes a Right brace to be inserted.
     */
    public static final String CMD_N_RBRACE = "]";
    
    /**
     * ID for Right brace
     */
    public static final int CMD_ID_RBRACE = 8;

    /**
     * This command causes a Parenthesis to be inserted into the document
     */
    public static final String CMD_N_LBRACKET = "(";

    /**
     * ID for the left bracket
     */
    public static final int CMD_ID_LBRACKET = 9;
    
    /**
     * This command causes a end Parenthesis to be inserted into the document
     */
    public static final String CMD_N_RBRACKET = ")";
    
    /**
     * ID for the right bracket
     */
    public static final int CMD_ID_RBRACKET = 10;
   
    
    /**
     * Creates a new SimplecommandProcessor
     * @param new_Interpreter interpreter to access
     */
    public SimpleCommandProcessor(TemplateInterpreter new_Interpreter)
    {
        // The interpreter is stored directly, and executeCommand reads its variables through
        // getInterpreter.
        currentInterpreter=new_Interpreter;

    //list of commands started by a percent sign and will be printed to the document
        commandList = new CommandType[10];
        // All ten types take no selector, block or parameters, so supportCommand matches them only
        // when all three flags are false. The array is exactly full. Each name is one character
        // and each ID from 1 to 10 is unique, which the switch in executeCommand depends on.
        commandList[0] = new CommandType(CMD_N_TAB, CMD_ID_TAB, false, false, false);
        commandList[1] = new CommandType(CMD_N_NEWLINE, CMD_ID_NEWLINE, false, false, false);
        commandList[2] = new CommandType(CMD_N_0INCREMENT, CMD_ID_0INCREMENT, false, false, false);
        commandList[3] = new CommandType(CMD_N_1INCREMENT, CMD_ID_1INCREMENT, false, false, false);

        commandList[4] = new CommandType(CMD_N_COMMENT, CMD_ID_COMMENT, false, false, false );
        commandList[5] = new CommandType(CMD_N_PERCENT, CMD_ID_PERCENT, false, false, false);
        
        commandList[6] = new CommandType(CMD_N_LBRACE, CMD_ID_LBRACE, false, false, false);
        commandList[7] = new CommandType(CMD_N_RBRACE, CMD_ID_RBRACE, false, false, false);
        
        commandList[8] = new CommandType(CMD_N_LBRACKET, CMD_ID_LBRACKET, false, false, false);
        commandList[9] = new CommandType(CMD_N_RBRACKET, CMD_ID_RBRACKET, false, false, false);

    }

    /**
     * Executes the requested command.
     * @param processorToken command being requested
     * @param outputFile CharArrayWriter for the interpreter
     */    
    public void executeCommand(Command processorToken, Writer outputFile)
    {

        TemplateInterpreter interpreter = getInterpreter();
        try{
            // getCommandID reads the token's CommandType, so the token must have one, as tokens
            // built from a supportCommand result do.
            switch(processorToken.getCommandID())
            {
            case CMD_ID_TAB : outputFile.write(interpreter.variables.getTabChar());break;
            case CMD_ID_NEWLINE : outputFile.write(interpreter.variables.getNewLineChar());break;
            // With a loop count of 3, "%i" writes "2" and "%I" writes "3".
            case CMD_ID_0INCREMENT : outputFile.write(String.valueOf(interpreter.variables.getLoopCount()-1));break;
            case CMD_ID_1INCREMENT : outputFile.write(String.valueOf(interpreter.variables.getLoopCount()));break;
            // Writes nothing. The interpreter's input is advanced instead, with both '\n' and '\r'
            // given so either line ending ends the skipped text.
            case CMD_ID_COMMENT : interpreter.advanceInputStream(new char[] {'\n','\r'});break;
            // write(int) emits one character, so the escaped characters go out literally with no
            // further processing.
            case CMD_ID_PERCENT : outputFile.write('%');break;
            case CMD_ID_LBRACE: outputFile.write('[');break;
            case CMD_ID_RBRACE: outputFile.write(']');break;
            case CMD_ID_LBRACKET: outputFile.write('(');break;
            case CMD_ID_RBRACKET: outputFile.write(')');break;
            // IDs not listed write nothing and raise no error.
            default : ;break;
            }
        }
        catch(IOException iox)
        {
            // A write failure is reported on standard output and then ignored. The command's
            // output is lost and interpretation continues.
            System.out.println("IO Exception caught whilst trying to write to output stream");
        }
    }
    
    

    /**
     * Does nothing. No type in commandList requires a selector, so supportCommand never matches a
     * selector command for this processor.
     */
    public void executeCommand(Command commandToken, String scObject, Reader inputStream, Writer outputStream, Object additionalInfo)
    {
        //this processor has no selector commands
    }
}
