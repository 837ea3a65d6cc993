/*
 * Replaces a document's manifest undoably. execute records the manifest in place before the first
 * change, and redo and undo then switch between the new and the recorded manifest.
 */
package com.belravan.papertool.ui.commands;

import com.belravan.papertool.model.IAnotoDocument;

import java.util.jar.Manifest;

import org.eclipse.gef.commands.Command;

public class ChangeManifestCommand extends Command {

	//reference to document
	private IAnotoDocument doc;
	
	//old manifest
	private Manifest oldMf;
	
	//new Mainfest
	private Manifest newMf;
	
	public ChangeManifestCommand(IAnotoDocument doc, Manifest newMf) {
		super("Change Manifest");
		this.doc = doc;
		this.newMf = newMf;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.commands.Command#execute()
	 */
	@Override
	public void execute() {
		oldMf = doc.getManifest();
		redo();	
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.commands.Command#redo()
	 */
	public void redo() {
		doc.setManifest(newMf);
	}

	
	/* (non-Javadoc)
	 * @see org.eclipse.gef.commands.Command#undo()
	 */
	public void undo() {
		// Whatever getManifest returned at execute time, null included, is handed back unchanged.
		doc.setManifest(oldMf);
	}


}
