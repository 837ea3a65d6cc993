/*
 * Replaces the document's sorted application-ID map undoably. execute records the map in place
 * before the change, then redo and undo set the new map or the recorded one.
 */
package com.belravan.papertool.ui.commands;

import com.belravan.papertool.model.IAnotoDocument;

import java.util.SortedMap;

import org.eclipse.gef.commands.Command;

public class SetApplicationListCommand extends Command {

	private SortedMap<Integer, String> oldAppList;
	private SortedMap<Integer, String> newAppList;
	private IAnotoDocument document;
	
	
	public SetApplicationListCommand(IAnotoDocument document, 
			SortedMap<Integer, String> newAppList) {
		setLabel("Change Application List");
		this.document = document;
		this.newAppList = newAppList;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.commands.Command#execute()
	 */
	@Override
	public void execute() {
		// undo hands back the same object returned here, so what it restores depends on what
		// getApplicationIds returned at execute time.
		oldAppList = document.getApplicationIds();
		redo();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.commands.Command#redo()
	 */
	@Override
	public void redo() {
		document.setApplicationIds(newAppList);	
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.commands.Command#undo()
	 */
	@Override
	public void undo() {
		document.setApplicationIds(oldAppList);
	}

}
