/*
 * Wraps the ant "undeploy" target in an AntAction and returns it as the project's runnable. The
 * constructor sets useMonitor to true.
 */
package com.belravan.sdk.penlet.actions;

import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.penlet.core.PenletProject;

import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * This action runs ant "undeploy" on a project
 */
public class UndeployAction extends AbstractViewAction {
	private static final Logger log = Logger.getLogger(UndeployAction.class);

	public UndeployAction() {
		log.method();
		useMonitor = true;
	}

	/**
	 * {@inheritDoc}
	 */
	protected IRunnableWithProgress doit(PenletProject proj) {
		int logIndex = log.methodEntry(proj);
		// proj is only logged; the AntAction is not given it.
		return (IRunnableWithProgress) log.methodExit(logIndex, new AntAction("undeploy", null, false));
	}
}
