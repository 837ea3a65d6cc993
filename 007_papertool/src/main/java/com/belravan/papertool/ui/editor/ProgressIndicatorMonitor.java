/*
 * Implements a progress monitor that stores task name, total and accumulated work in fields, with
 * each change calling update(), which asks a UIUpdater to call updateUI later with a 500 argument.
 * updateUI then copies that state to the ProgressIndicator and optional task label. Until
 * setProgressIndicator is called there is no updater, so earlier calls only record state, and the
 * update it triggers replays a pending beginTask through shouldBegin.
 */
package com.belravan.papertool.ui.editor;

import com.belravan.papertool.ui.IUIUpdatable;
import com.belravan.papertool.ui.UIUpdater;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressIndicator;
import org.eclipse.swt.widgets.Label;

/**
 * Progress Monitor to use with ProgressIndicators. Updates to the indicator
 * and task label are batched through a UIUpdater.
 */
class ProgressIndicatorMonitor implements IProgressMonitor, IUIUpdatable {
	private boolean cancelled;
	private String task;
	private boolean done = false;
	private int totalwork;
	private double work = 0;
	private ProgressIndicator indicator;
	private UIUpdater updater;
	/**
	 * Work already passed to the indicator; updateUI sends only the difference, e.g. with work 30
	 * and 20 reported it sends 10.
	 */
	private double reportedToIndicator = 0;
	private Label taskLabel;
	/**
	 * Set by beginTask so the next updateUI starts the indicator exactly once, then cleared.
	 */
	private boolean shouldBegin;

	ProgressIndicatorMonitor() {
		System.err.println("PIM: "+System.identityHashCode(this));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.IProgressMonitor#beginTask(java.lang.String,
	 *      int)
	 */
	public void beginTask(String name, int totalWork) {
		System.err.println("PIM "+name);
		task = name;
		totalwork = totalWork;
		shouldBegin = true;
		update();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.IProgressMonitor#done()
	 */
	public void done() {
		done = true;
		update();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.IProgressMonitor#internalWorked(double)
	 */
	public void internalWorked(double work) {
		this.work += work;
		update();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.IProgressMonitor#isCanceled()
	 */
	public boolean isCanceled() {
		return cancelled;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.IProgressMonitor#setCanceled(boolean)
	 */
	public void setCanceled(boolean value) {
		cancelled = value;
		update();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.IProgressMonitor#setTaskName(java.lang.String)
	 */
	public void setTaskName(String name) {
		task = name;
		update();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.IProgressMonitor#subTask(java.lang.String)
	 */
	public void subTask(String name) {
		task = name;
		update();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.IProgressMonitor#worked(int)
	 */
	public void worked(int work) {
		internalWorked(work);

	}

	public void setProgressIndicator(ProgressIndicator indicator) {
		this.indicator = indicator;
		// Ties UI updates to the indicator's display; the call to update() pushes any state
		// recorded before an indicator existed.
		updater = new UIUpdater(indicator.getDisplay(), this);
		update();
	}

	public void setTaskLabel(Label label) {
		this.taskLabel = label;
	}

	private void update() {
		if (updater != null)
			updater.update(500);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.belravan.papertool.ui.IUIUpdatable#updateUI()
	 */
	public void updateUI() {
		if (indicator != null) {
			// Nothing is written once the indicator or label has been disposed.
			if (indicator.isDisposed() || (taskLabel != null && taskLabel.isDisposed()))
				return;
			// After done, no further work or task text is reported.
			if (done) {
				indicator.done();
			} else {
				if (shouldBegin) {
					indicator.beginTask(totalwork);
					shouldBegin = false;
				}

				double reportdiff = work - reportedToIndicator;
				indicator.worked(reportdiff);
				reportedToIndicator += reportdiff;
				if (taskLabel != null)
					taskLabel.setText(task != null ? task : "");
			}

		}

	}
}
