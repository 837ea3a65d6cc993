package com.belravan.template;

import java.io.Reader;
import java.io.Writer;

/**
 * This interface defines what minimum required methods are needed to be an implemented
 *  as a CommandProcessor for an interpreter to use.
 *
 * 
 */
public interface CommandProcessor{

/**
 * Check to see if this processor supports the given command for the requested parameters
 * @param commandName name of the command
 * @param hasSelector true if the command has a selector
 * @param hasBlock true if the command has a block
 * @param hasParameters true if the command has parameters
 * @return CommandType generated from this command if supported.  Null is returned if the command is not supported.
 */
public CommandType supportCommand(String commandName, boolean hasSelector, boolean hasBlock, boolean hasParameters);

/**
 * Executes the requested command.
 * @param processorToken command being requested
 * @param outputFile CharArrayWriter for the interpreter
 */
public void executeCommand(Command processorToken, Writer outputFile);

/**
 * Overload method for executing an IS selector command type.
 * @param procesorToken type of command to process
 * @param selector Selector value to test for
 * @param parameterInputStream contains parameters passed into the command
 * @param outputFile Stream that can be written to.  
 * @param contextSensitiveObject Workspace generated from the template library.  Its use and contents are dependant on the command processor doing the processing
 */
public void executeCommand(Command procesorToken, String selector, Reader parameterInputStream, Writer outputFile, Object contextSensitiveObject);
}
