/*
 * Lets the workbench's deploy command reuse the view action: execute prints the command's trigger,
 * application context and id to standard output, then hands the event's current selection to a
 * fresh DeployAction and runs it. The handler keeps no state between calls and stores no
 * listeners. Both isEnabled and isHandled return true unconditionally, so the command is always
 * offered and always treated as handled.
 */
package com.belravan.sdk.penlet.actions;

import com.belravan.sdk.common.logging.Logger;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handler for deploy command.
 */
public class DeployHandler implements IHandler {

	/** The Logger */
	private static final Logger log = Logger.getLogger(DeployHandler.class);

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.commands.IHandler#addHandlerListener(org.eclipse.core.commands.IHandlerListener)
	 */
	public void addHandlerListener(IHandlerListener handlerListener) {
		// The listener is not kept, so this handler never notifies anyone of enablement or
		// handled-state changes.
		log.method();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.commands.IHandler#dispose()
	 */
	public void dispose() {
		// Nothing to release, since the handler holds no resources or listeners.
		log.method();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// The entry id is needed so the matching methodExit call below can pair up with this entry
		// in the log.
		int eid = log.methodEntry(event);
		Object trigger = event.getTrigger();
		Object context = event.getApplicationContext();
		Command command = event.getCommand();
		String id = command.getId();
		System.out.println("Deploying to Pen"+trigger+" ("+context+")");
		System.out.println("Command = "+command+", id = "+id);

		// A new action per execution means no selection or project list carries over from an
		// earlier deploy; the selection must be pushed in before run, and null fills the action
		// and part slots this handler does not have.
		DeployAction a = new DeployAction();
		a.selectionChanged(null, HandlerUtil.getCurrentSelection(event));
		a.run(null);
		// Command handlers return an execution result; the deploy produces none, so null is
		// returned.
		return log.methodExit(eid, (Object) null);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.commands.IHandler#isEnabled()
	 */
	public boolean isEnabled() {
		int eid = log.methodEntry();
		return log.methodExit(eid, true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.commands.IHandler#isHandled()
	 */
	public boolean isHandled() {
		int eid = log.methodEntry();
		return log.methodExit(eid, true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.commands.IHandler#removeHandlerListener(org.eclipse.core.commands.IHandlerListener)
	 */
	public void removeHandlerListener(IHandlerListener handlerListener) {
		log.method(handlerListener);
	}
}
