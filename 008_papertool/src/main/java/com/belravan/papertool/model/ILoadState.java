/*
 * Reports the state, progress and last error of a load or save, lets PropertyChangeEvent listeners
 * be added and removed, and offers a blocking wait for a state.
 */
package com.belravan.papertool.model;

import com.belravan.papertool.model.listeners.IListener;

import java.beans.PropertyChangeEvent;

public interface ILoadState {
	public static final String STATE_PROPERTY = "loadstate.state";
	public static final String PROGRESS_PROPERTY = "loadstate.progress";
	
	/**
	 * Each state is its own bit, from 1 up to 16, so states can be combined in one int with OR.
	 */
	public static final int UNINITIALIZED = 1 << 0;
	public static final int INITIALIZED = 1 << 1;
	public static final int SAVING = 1 << 2;
	public static final int LOADING = 1 << 3;
	public static final int LOADING_FAILED = 1 << 4;
		
	public int getState();
	
	public Exception getError();
	
	public double getProgress();
	
	public void addLoadStateListener(IListener<PropertyChangeEvent> listener);
	
	public void removeLoadStateListener(IListener<PropertyChangeEvent> listener);
	
	/**
	 * Declares InterruptedException, so a caller blocked here can be interrupted.
	 */
	public void waitFor(int state) throws InterruptedException;
}
