package com.belravan.template;

/**
 * This class implements a generic command type that the various TemplateCommandProcessors
 * should understand.  This is a basic structure and timplementor should consult the 
 * TemplateCommandProcessor documentation for the actual available classes.
 *
 * 
 */
public class CommandType {
    
    /**
     * Name of the command to be used to identify a command to the processor
     */
    public final String commandName;
    
    /**
     * Flag determines if this command MUST have a selector token
     */
    public final boolean mustHaveSelector;
    
    /**
     * Flag determines if this command MUST have a block token
     */
    public final boolean mustHaveBlock;
    
    /**
     * ID number associated to this command
     */
    public final int commandID;
    
    
    /**
     * Flag determines if this command MUST accept parameters.
     * <br><br>
     * <b>Select Case Commands must have parameters to function properly</b>
     */
    public final boolean acceptsParameters;
    
    /**
     * All fields are final, so a type cannot change after construction. Argument order is name,
     * ID, selector flag, block flag, parameter flag.
     */
    public CommandType(String new_commandName, int new_commandID, boolean newMustHaveSelector,boolean newMustHaveBlock, boolean newAcceptsParameters)
    {
        mustHaveBlock = newMustHaveBlock; 
        mustHaveSelector=newMustHaveSelector; 
        commandName = new_commandName;
        commandID = new_commandID;
        acceptsParameters = newAcceptsParameters;
    }
        
    
    /**
     * Test if this commandType is the same as the parameter.
     * @param compareName Name of command to compare
     * @param isSelectorCommand True if compared command is a Selector
     * @param isBlockCommand True if compared command is a block
     * @param hasParameters True if the compared command has parameters
     * @return true if these commands are the same
     */
    public boolean equals(String compareName, boolean isSelectorCommand, boolean isBlockCommand, boolean hasParameters)
    {
        boolean returnBoolean=false;
        
        // All four parts must match exactly, so a false flag is a requirement too. A type with
        // acceptsParameters false rejects a call that has parameters, and a type with
        // mustHaveSelector true rejects one without a selector.
        if ( commandName.equals(compareName) && ( mustHaveSelector == isSelectorCommand ) && (mustHaveBlock == isBlockCommand) && (acceptsParameters == hasParameters)) returnBoolean=true;
        return(returnBoolean);
    }
    
    /**
     * Test if this commandType is the same as the parameter.
     * @param compareName Name of command to compare
     * @return true if these commands are the same
     */
    public boolean equals(String compareName)
    {
        boolean returnBoolean=false;

        // This overload compares the name only and ignores the three flags. Neither equals
        // overload overrides Object.equals(Object), so collections and hashing never use them.
        if (commandName.equals(compareName)) returnBoolean=true;
        return(returnBoolean);
    }
    /**
     * Dumps the contents of the commandType to a String.  
     *  It is used for debugging and testing.
     */
    public String toString()
    {
        StringBuffer rString=new StringBuffer();
        
        rString.append("Command Name : "+commandName+"\r");
        rString.append("Command ID   : "+commandID+"\r");
        rString.append("Has Selector : "+mustHaveSelector+"\r");
        rString.append("Has Block    : "+mustHaveBlock+"\r");
        rString.append("Has Params   : "+acceptsParameters+"\r");
        return(rString.toString());
    }
}
