package com.belravan.template;

/**
 * This abstract class can be extended by CommandProcessors to simplify information
 * passing to the interpreter
 * 
 *
 */
public abstract class AbstractCommandProcessor{
/**
 * Reference to the TemplateInterpreter using this processor
 */
protected TemplateInterpreter currentInterpreter;

/**
 * Array list of commands supported by the processor
 */
public CommandType[] commandList;

    /**
     * Test the command processor for the requested command.  This method is used to generate a CommandType
     * to represent the the command request.
     * @param commandName name of the command requested
     * @param hasSelector true if the command has a selector initiator
     * @param hasBlock true if this command has a Block initiator
     * @param hasParameters true if this command has a parameter block
     * @return object created for this command type if this processor supports the command.  Returns null if the processor does not support the command for the given parameters.
     */
    public CommandType supportCommand(String commandName, boolean hasSelector, boolean hasBlock, boolean hasParameters)
    {
        CommandType returnType = null;
        
        // The scan returns the first entry whose name and all three flags match, so when two
        // entries could match, the one earlier in commandList wins. Null slots are skipped, and
        // commandList must be set by the subclass before this is called.
        for (int i = 0; i < commandList.length; i++){
            if ((commandList[i] != null) && commandList[i].equals(commandName, hasSelector,hasBlock,hasParameters)){
                returnType = commandList[i];
                break;
            }
        }
        return(returnType);
    }
    
    /**
     * Set the associated interpreter for this command processor
     * @param new_Interpreter New interpreter to use with this processor
     */
    public void setInterpreter(TemplateInterpreter new_Interpreter)
    {
        currentInterpreter = new_Interpreter;
    }
    
    /**
     * Get the associated interpreter for this command processor
     * @return interpreter being used for this processor
     */
    public TemplateInterpreter getInterpreter()
    {
        return(currentInterpreter);
    }
    
    /**
     * This method will dump the entire contents of the AbstractCommandProcessor to a String.
     *  It is used for debugging and testing.
     */
    public String toString()
    {
        StringBuffer rString=new StringBuffer();
        // Each dump line ends with a bare carriage return, the same separator CommandType.toString
        // uses, so the type dumps appended below read alike.
        rString.append("Command Processor Type : " + this.getClass().getName() + "\r");
        for(int i=0;i<commandList.length; i++){
            if (commandList[i] != null) rString.append(commandList[i].toString());
        }


        return(rString.toString());
    }
}
