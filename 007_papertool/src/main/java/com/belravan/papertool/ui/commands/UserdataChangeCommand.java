package com.belravan.papertool.ui.commands;

import org.eclipse.gef.commands.Command;

/**
 * Use to register a user data change in the command stack
 *
 */
public class UserdataChangeCommand extends Command {

	/* (non-Javadoc)
	 * @see org.eclipse.gef.commands.Command#canUndo()
	 */
	@Override
	public boolean canUndo() {
		// Marks a user data change on the stack; it never undoes.
		return false;
	}

}
