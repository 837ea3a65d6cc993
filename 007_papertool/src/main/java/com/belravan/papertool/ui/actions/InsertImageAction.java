package com.belravan.papertool.ui.actions;

import com.belravan.papertool.model.CurrentPageTemplate;
import com.belravan.papertool.model.listeners.IListener;
import com.belravan.papertool.ui.ActionUtil;
import com.belravan.papertool.ui.Activator;
import com.belravan.papertool.ui.ImportImageControl;
import com.belravan.papertool.ui.UpdateEvent;
import com.belravan.papertool.ui.editor.PaperEditor;

import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * A new image can be added to the current pattern.
 *
 */
public class InsertImageAction extends Action {

	/**
	 * Command ID used to register this action and look it up again; it is also passed to setId.
	 */
	public static final String ID = "com.papertool.ui.actions.insert.image";
	
	private PaperEditor editor;
	
	public InsertImageAction() { }

	public InsertImageAction(PaperEditor editor) {
		setText("Insert &Image...");
		setId(ID);
		this.editor = editor;
	}
	
	
	@Override
	public void run() {
		// The editor is looked up when the action runs, so it acts on whichever paper editor is
		// current. With none current it does nothing.
		PaperEditor editor = ActionUtil.getCurrentEditor();
		if(editor == null) {
			return;
		}
		
		InsertImageDialog dlg = new InsertImageDialog(editor.getSite().getShell());
		// A command is built only when the user presses OK. It runs through the editor's command
		// stack, so the insertion can be undone; Cancel leaves the model untouched.
		if(dlg.open() == Dialog.OK) {
			Command cmd = dlg.createCommand(editor.getModel());
			editor.getCommandStack().execute(cmd);
		}
	}
	
	/**
	 * Returns the chosen path, or null when the user cancels the file dialog.
	 */
	public static String askForImageFile() {
		Shell shell = new Shell(Display.getDefault());
		FileDialog d = new FileDialog(shell);
		
		String[] ext = Activator.getDefault().getImageSourceFilterExtensions(true);
		String[] names = Activator.getDefault().getImageSourceFilterNames(true);
		d.setFilterExtensions(ext);
		d.setFilterNames(names);
		String file;
		try {
			file = d.open();
		} finally {
			shell.dispose();
		}
		return file;
	}
	
	@Override
	public boolean isEnabled() {
		// Enabled exactly when a paper editor is current.
		PaperEditor editor = ActionUtil.getCurrentEditor();
		if(editor != null) {
			return true;
		}
		
		return false;
	}
	
	
	public static class InsertImageDialog extends Dialog implements IListener<UpdateEvent> {

		/** The import image dialog composite*/
		private ImportImageControl importImageCtrl;
		
		/** This holds the cursor location, so we can centre our graphic to it */
		private PrecisionPoint cursorLocation;
		
		public InsertImageDialog(Shell parent) {
			super(parent);
		}
		/* 
		 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
		 * We add the import image control to the dialog panel.
		 */
		@Override
		protected Control createDialogArea(Composite parent) {
			getShell().setText("Import Image");
			
			Composite container = (Composite) super.createDialogArea(parent);
			this.importImageCtrl = new ImportImageControl(container, SWT.NONE);
			// The control gets the cursor location only here, while open() builds the dialog area.
			// setCursorLocation must therefore be called before open(). The value stays null if it
			// is never set.
			this.importImageCtrl.setCursorLocation(cursorLocation);
			// The dialog listens to the control so that the OK button follows the control's state.
			this.importImageCtrl.addListener(this);
			return container;
		}
		
		/** (non-Javadoc)
		 * @see org.eclipse.jface.dialogs.Dialog#createContents(org.eclipse.swt.widgets.Composite)
		 * 
		 * We disable the OK button by default.  
		 * It will get enabled by the code in our listener when our import image control is considered "complete".
		 */
		@Override
		protected Control createContents(Composite parent) {
			Control ctrl = super.createContents(parent);
			// The OK button exists only after super.createContents has built the button bar, so
			// this must come after that call.
			getButton(OK).setEnabled(false);
			return ctrl;
		}
		
		/**
		 * Create the command that will effect of this dialog.
		 *
		 */
		public Command createCommand(CurrentPageTemplate document) {

			// The control is created in createDialogArea, so call this only after open() has
			// returned OK.
			Command newCmd = this.importImageCtrl.configureDocument(document);
			
			return newCmd;			
		}
		
		
		/**
		 * Our Listener gets notified by the ImportImageControl when it changes state.
		 * 
		 * We simply check if the import image control has reported an error.
		 * If not, then we assume the import image control is ready to be used,
		 * So we enable the OK button.
		 */
		@Override
		public void handleEvent(UpdateEvent event) {
			// OK is enabled whenever the control reports no error message, and disabled again as
			// soon as it reports one.
			this.getButton(OK).setEnabled(importImageCtrl.getErrorMessage() == null);
		}

		/**
		 * Tell the UI (prior to the call to open()) where the mouse cursor was in the drawing.
		 * 	and we can use this as the centre point of the new image.
		 */
		public void setCursorLocation(PrecisionPoint cursorLocation) {
			this.cursorLocation = cursorLocation;
		}


	}
}
