/*
 * Wraps a progress monitor so that calls made from a worker thread are queued onto the display
 * thread with asyncExec. Each call other than isCanceled returns at once, and the wrapped monitor
 * receives the calls later, in the order they were queued. isCanceled reads the wrapped monitor
 * directly on the calling thread.
 */
package com.belravan.papertool.ui;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Display;

/**
 * Proxy class to allow progress monitor calls to execute on the UI thread
 */
public class UIProgressMonitor implements IProgressMonitor {
    private Display display;
    private IProgressMonitor wrappedMonitor;

    public UIProgressMonitor(Display display, IProgressMonitor monitor) {
        this.display = display;
        wrappedMonitor = monitor;
    }

    public void beginTask(final String name, final int totalWork) {
        // asyncExec does not wait, so the task may not have begun on the wrapped monitor when this
        // returns.
        display.asyncExec(new Runnable() {
            public void run() { wrappedMonitor.beginTask(name, totalWork); }
        });
    }

    public void done() {
        display.asyncExec(new Runnable() {
            public void run() { wrappedMonitor.done(); }
        });
    }

    public void internalWorked(final double work) {
        display.asyncExec(new Runnable() {
            public void run() { wrappedMonitor.internalWorked(work); }
        });
    }

    public boolean isCanceled() {
        // This reads the wrapped monitor on the caller's thread. Because setCanceled is queued, a
        // value set through this wrapper shows here only after its runnable has run.
        return wrappedMonitor.isCanceled();
    }

    public void setCanceled(final boolean value) {
        display.asyncExec(new Runnable() {
            public void run() { wrappedMonitor.setCanceled(value); }
        });
    }

    public void setTaskName(final String name) {
        display.asyncExec(new Runnable() {
            public void run() { wrappedMonitor.setTaskName(name); }
        });
    }

    public void subTask(final String name) {
        display.asyncExec(new Runnable() {
            public void run() { wrappedMonitor.subTask(name); }
        });
    }

    public void worked(final int work) {
        display.asyncExec(new Runnable() {
            public void run() { wrappedMonitor.worked(work); }
        });

    }
}
