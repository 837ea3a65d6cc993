package com.belravan.sdk.penlet.actions;

import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.penlet.core.PenletProject;

import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * This action corresponds to the "Undeploy" toolbar item, and runs the
 * normal "undeploy" ant task.
 */
public class UndeployToolbarItemAction extends AbstractWorkbenchWindowAction {
	private static final Logger log = Logger.getLogger(UndeployToolbarItemAction.class);

	public UndeployToolbarItemAction() {
	}

	/**
	 * {@inheritDoc}
	 */
	public void init(IWorkbenchWindow window) {
		super.init(window);
		// useMonitor is assigned after super.init has run. If the base init assigns it, this value
		// still wins.
		log.method(window);
		useMonitor = true;
	}

	/**
	 * {@inheritDoc}
	 */
	protected IRunnableWithProgress doit(PenletProject proj) {
		int logIndex = log.methodEntry(proj);
		// The same "undeploy" ant target as UndeployAction.
		return (IRunnableWithProgress) log.methodExit(logIndex, new AntAction("undeploy", null, false));
	}
}
