package com.belravan.quickcommand;

/**
 * CommandRef is an opaque reference to a command.
 * CommandRef can also be used to perform the command.
 */
public  abstract class CommandRef {
   
    /**
     * Not final, so subclasses may change it; getCommandName always returns the current value.
     */
    protected String commandName;
      
    /**
     * The name is not checked, so null is accepted.
     */
    protected CommandRef(String name) {
        this.commandName = name;
    }

    /**
     * Returns a name of the command.
     */
    public final String getCommandName() {
        return commandName;
    }

    /**
     * Performs the command. 
     * 
     * @param params An array of command parameters.
     * @return <code>true</code> if the command was executed, or
     *         <code>false</code> if the command can't be executed at this time.
     */
      public abstract boolean execute(Object[] params);
    
}
