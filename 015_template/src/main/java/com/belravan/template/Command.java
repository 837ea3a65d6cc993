package com.belravan.template;

import java.io.CharArrayWriter;
import java.util.ArrayList;

/**
 * This is a means of encapsulating a command that was parsed during the decomposition phase.  
 *  It can be passed to the interpreter for further processing.
 *
 */
public class Command {

/**
 * Name of the command
 */
private String commandName;

/**
 * ID info for this command
 */
private CommandType commandType;

/**
 * List of paramaters passed to this command.  Each parameter is stored individually
 */
private ArrayList<String> parameters;


    /**
     * Create a command from a commandType.
     * @param new_Type type of command to create
     */
    public Command(CommandType new_Type)
    {
        // The name is copied from the type, while the type itself is kept by reference.
        commandName = new String(new_Type.commandName);
        parameters = new ArrayList<String>();
        commandType = new_Type;
    }

    /**
     * Create command only knowing the name
     * @param new_Name Name of the command
     */
    public Command(String new_Name)
    {
        // This constructor leaves commandType null. setCommandType must be called before
        // getCommandID, which reads the type's ID. toString copes with the null type.
        commandName = new_Name;
        parameters = new ArrayList<String>();
    }

    
    /**
     * Add a new parameter to this command
     * @param new_parameter new parameter for this command
     */
    public void addParameter(CharArrayWriter new_parameter){
        // Stores a String snapshot of the writer's contents, so later writes to that writer do not
        // change this parameter.
        parameters.add(new_parameter.toString());
    }

    /**
     * Get a parameter by order
     * @param order one based index value of the desired parameter
     * @return value for the requested parameter.  Null if the index is past the last parameter.
     */
    public String getParameter(int order)
    {
        String retValue = null;
        
        // Order is one based. With two parameters, order 2 returns the second and order 3 returns
        // null. Order must be at least 1, since 0 maps to index -1.
        if (order <= parameters.size()) retValue = parameters.get(order-1);
        return(retValue);
    }
    
    /**
     * Return the number of parameters in thi command
     * @return number of parameters for this command
     */
    public int getParameterCount(){
    return(parameters.size());
    }
    
    /**
     * Check to see if a command has any attached paramaters
     * @return True if the command has parameter.  False if it does not
     */
    public boolean hasParameters()
    {
        boolean retBoolean=false;
        
        if (parameters.size() > 0 ) retBoolean = true;
        return(retBoolean);
    }
    
    /**
     * Gets the commands ID from the type
     * @return command id
     */    
    public int getCommandID(){
        return (commandType.commandID);
    }
    
    /**
     * Gets the command name
     * @return command name
     */    
    public String getCommandName(){
        return (commandName);
    }

    /**
     * Set the command type
     * @param new_type new command type
     */
    public void setCommandType(CommandType new_type)
    {
        commandType=new_type;
    }
    
    /**
     * Prints the contents of this class
     */
    public String toString()
    {
        StringBuffer rString=new StringBuffer();
        
        rString.append("Command Name : "+commandName+"\r");
        rString.append("Command Type : \r");
        if (commandType!=null) rString.append(commandType.toString());
        else rString.append("null commans type\r");
        rString.append("Parameters   : \r");
        rString.append(parameters.toString());
        return(rString.toString());
    }
}
