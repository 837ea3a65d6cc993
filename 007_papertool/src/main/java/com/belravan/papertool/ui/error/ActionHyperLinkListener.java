/*
 * Reacts to a hyperlink clicked in an error dialog. It closes the given dialog, if any, then looks
 * up the action provider stored on the resolved message under the link's href and runs the action
 * that provider yields. When there is no provider, or the provider yields null, a fallback action
 * reports the missing action in an error box instead. Before running, an action that takes error
 * arguments receives the message's throwable and parameters, and a workbench window delegate
 * receives the active window.
 */
package com.belravan.papertool.ui.error;

import java.text.MessageFormat;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;

public final class ActionHyperLinkListener implements IHyperlinkListener {
	
	private UIResolvedErrorMessage message;
	private Dialog closeDialog;
	
	public ActionHyperLinkListener(Dialog closeDialog, UIResolvedErrorMessage message) {
		this.closeDialog = closeDialog;
		this.message = message;
	}

	@Override
	public void linkActivated(HyperlinkEvent e) {
		
		if(closeDialog != null) {
			closeDialog.close();
		}
		
		Object href = e.getHref();
		// The href is turned into a string by concatenation, so a null href looks up the key
		// "null" rather than failing.
		IActionProvider actionProvider = message.getAction(href+"");
		IAction action = (actionProvider == null) ? null : actionProvider.get();
		
		if(action == null) {
			action = new FallbackAction(e.getLabel());
		}
		
		if(action instanceof IErrorHandlerAction) {
			((IErrorHandlerAction) action).initArguments(message.getThrowable(), message.getParams());
		}
		
		// Workbench window delegates get the active window before running
		if(action instanceof IWorkbenchWindowActionDelegate) {
			((IWorkbenchWindowActionDelegate) action).init(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
		}
		
		action.run();
	}

	@Override
	public void linkEntered(HyperlinkEvent e) {
		
	}

	@Override
	public void linkExited(HyperlinkEvent e) {
		
	}
	
	/**
	 * Stands in for an action that could not be found; the hyperlink's label serves as the id
	 * shown in the report.
	 */
	private final class FallbackAction extends Action {
		
		private final String actionId;
		
		private FallbackAction(String actionId) {
			this.actionId = actionId;
		}
		
		public void run() {
			Display display = Display.getCurrent();
			Shell shell = new Shell(display);
			MessageDialog.openError(shell, "Could not load error action", MessageFormat.format("Could not find action for: {0}", actionId));
			shell.dispose();
		}
		
	}

}
