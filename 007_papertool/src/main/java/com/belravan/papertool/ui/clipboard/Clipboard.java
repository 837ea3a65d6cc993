/*
 * Application-wide clipboard that adds property-change notification to the GEF clipboard. Callers
 * reach the one instance through getDefault and register listeners, and each setContents stores
 * the contents through the superclass before notifying them.
 */
package com.belravan.papertool.ui.clipboard;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class Clipboard extends org.eclipse.gef.ui.actions.Clipboard {

	public static final String CLIPBOARD_EVENT = "ContentsSet";
	
	private static final Clipboard SINGLETON = new Clipboard();
	
	/**
	 * Interface allows firing of props change event upon setting the clipboard content
	 */
	private PropertyChangeSupport listeners = new PropertyChangeSupport(this);
				
	private Clipboard() {	
	}
	
	public static Clipboard getDefault() {
		return SINGLETON;
	}
	
	public void addPropertyChangeListener(PropertyChangeListener l) {
		listeners.addPropertyChangeListener(l);
	}
	
	public void removePropertyChangeListener (PropertyChangeListener l) {
		listeners.removePropertyChangeListener(l);
	}

	protected void fireContentsSet(Object contents) {
		// The old value is always null, so PropertyChangeSupport never drops the event as
		// unchanged, and setting the same contents twice notifies listeners twice.
		PropertyChangeEvent evt = new PropertyChangeEvent(this, CLIPBOARD_EVENT, 
			null, contents);
		listeners.firePropertyChange(evt);
	}
	
	public void setContents(Object contents) {
		super.setContents(contents);
		fireContentsSet(contents);
	}
	
}
