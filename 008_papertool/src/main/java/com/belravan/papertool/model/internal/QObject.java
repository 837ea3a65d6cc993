/*
 * Base model object for a tree of parent and child objects. It holds a single parent link, its own
 * property listeners, lock checks and optional string extra properties. Each event it fires goes
 * first to its own listeners and then to the nearest IAnotoDocument ancestor, found by walking
 * parent links. Whether locks are ignored is inherited down the same parent chain. The
 * extra-property map and the QueueActor are created lazily on first use.
 */
package com.belravan.papertool.model.internal;

import com.belravan.actors.api.QueueActor;
import com.belravan.papertool.model.Assert;
import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.IChild;
import com.belravan.papertool.model.ILockable;
import com.belravan.papertool.model.IParent;
import com.belravan.papertool.model.IPropertyChangeObservable;
import com.belravan.papertool.model.IPropertyLock;
import com.belravan.papertool.model.LockException;
import com.belravan.papertool.model.PropertySupport;
import com.belravan.papertool.model.listeners.ChangeListenerList;
import com.belravan.papertool.model.listeners.IListener;

import java.beans.PropertyChangeEvent;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public class QObject extends PropertySupport implements IChild, ILockable, IPropertyChangeObservable {

	/**
	 * Listeners local to this object; notifyListeners calls them before forwarding the event to
	 * the document ancestor.
	 */
	private ChangeListenerList<PropertyChangeEvent> propertyListeners = new ChangeListenerList<PropertyChangeEvent>();
	private IParent parent;
	private QueueActor queue;
	private IPropertyLock propertyLock;
	private Map<String, String> extraProperties = null;
	/**
	 * Local flag only; shouldIgnoreLocks also returns true when any ILockable parent up the chain
	 * ignores locks.
	 */
	private boolean ignoreLocks;


	@Override
	public IParent getParent() {
		return parent;
	}

	@Override
	public void setParent(IParent parent) {
		// A parent can be set once and cleared to null, and setting the same parent again is
		// allowed; moving from parent A straight to parent B throws, so callers must detach with
		// null first.
		if (this.parent != null && parent != null && this.parent != parent) {
			throw new IllegalArgumentException();
		}

		this.parent = parent;
	}

	public void addPropertyListener(IListener<PropertyChangeEvent> listener) {
		propertyListeners.addListener(listener);
	}

	public void removePropertyListener(IListener<PropertyChangeEvent> listener) {
		propertyListeners.removeListener(listener);
	}

	public void notifyListeners(final PropertyChangeEvent event) {
		propertyListeners.notifyListeners(event);

		// The ancestor search starts at the parent, so a document firing its own event does not
		// forward it to itself.
		IAnotoDocument document = (IAnotoDocument) getAncestorOfType(IAnotoDocument.class);
		if (document != null) {
			document.notifyListeners(event);
		}
	}

	protected void setListenersActive(boolean active) {
		propertyListeners.setActive(active);
	}

	public void notifyUpdate() {
		// Generic refresh event whose old value is this object and whose new value is null.
		notifyListeners(new PropertyChangeEvent(this, "afp.object.refresh", this, null));
	}

	/**
	 * Returns the nearest matching ancestor, or null if none matches. isAssignableFrom also
	 * matches subclasses and implementors of the given type.
	 */
	static IParent getAncestorOfType(IChild child, Class type) {
		IParent parent = child.getParent();
		for (; parent != null; parent = parent.getParent()) {
			if (type.isAssignableFrom(parent.getClass()))
				return parent;
		}

		return null;
	}

	public IParent getAncestorOfType(Class type) {
		return getAncestorOfType(this, type);
	}

	protected void clearListeners() {
		propertyListeners.clear();
	}

	protected static void assertNull(String message, Object object) {
		Assert.assertNull(message, object);
	}

	protected static void assertNotNull(Object object) {
		Assert.assertNotNull(object);
	}

	protected static void assertNotNull(String message, Object object) {
		Assert.assertNotNull(message, object);
	}

	public static void assertOk(int code) {
		Assert.assertOk(code);
	}

	public static void assertOk(boolean val) {
		Assert.assertOk(val);
	}

	public void assertPropertyNotLocked(String propertyKey) {
		// The lock is consulted only when locks are not ignored, so an object with no
		// IPropertyLock must be in ignore mode before this is called.
		if (!shouldIgnoreLocks() && getPropertyLock().isLocked(propertyKey)) {
			throw new LockException(MessageFormat.format("{0} is locked for modification.", propertyKey), getPropertyLock());
		}
	}

	public void setPropertyLock(IPropertyLock propertyLock) {
		this.propertyLock = propertyLock;
	}

	public IPropertyLock getPropertyLock() {
		return propertyLock;
	}

	public static String toString(Object object) {
		// Null and the empty string both map to null; any other value is cast, so it must be a
		// String.
		return (object == null || "".equals(object)) ? null : (String) object;
	}

	protected Map<String, String> getExtraProperties() {
		// Double-checked lazy creation under this object's monitor, so concurrent first calls
		// share one map.
		if (extraProperties == null) {
			synchronized (this) {
				if (extraProperties == null) {
					extraProperties = new HashMap<String, String>();
				}
			}
		}
		return extraProperties;
	}

	protected void setExtraProperties(Map<String, String> extraProperties) {
		this.extraProperties = extraProperties;
	}

	public String getExtraProperty(String key) {
		return getExtraProperties().get(key);
	}

	public void setExtraProperty(String key, String value) {
		// The old value is read before the put so the event carries both values; the event source
		// is the map itself, not this object.
		String oldValue = getExtraProperty(key);
		getExtraProperties().put(key, value);
		notifyListeners(new PropertyChangeEvent(getExtraProperties(), key, oldValue, value));

	}

	public QueueActor getQueue() {
		if (queue == null) {
			synchronized (this) {
				if (queue == null) {
					// Created once per object and named from toString.
					queue = new QueueActor("Q 4 " + this.toString());
				}
			}
		}
		return queue;
	}


	@Override
	public void setIgnoreLocks(boolean ignoreLocks) {
		System.err.println("SET IGNORE LOCK: " + ignoreLocks + " " + this);
		this.ignoreLocks = ignoreLocks;
	}

	@Override
	public boolean shouldIgnoreLocks() {
		Object parent = getParent();
		// Recursive, because the parent's own shouldIgnoreLocks checks its parent in turn.
		if (parent instanceof ILockable && ((ILockable) parent).shouldIgnoreLocks()) {
			return true;
		}

		return ignoreLocks;
	}
	

}
