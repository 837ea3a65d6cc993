package com.belravan.papertool.api;

import com.belravan.papertool.model.ILockable;

import org.eclipse.gef.commands.Command;
import org.eclipse.ui.views.properties.IPropertySource;

public class PropertyChangeCommand extends Command {
	private IPropertySource object;
	private Object propertyId;
	private Object propertyValue;
	private Object oldPropertyValue;

	/**
	 * Creates a new property change command that will allow an object to be changed
	 * using the <code>IPropertySource</code> interface by changing the value associated with a particular <code>propertyId</code>.
	 * The object being changed should implement {@link com.belravan.papertool.model.ILockable} if additional locking is
	 * required when a change is made.
	 *
	 * @param label The label of this property change
	 * @param object The source object that can change properties via <code>IPropertySource</code>
	 * @param propertyId The associated property ID with the change
	 * @param propertyValue the associated new property value
	 */
	public PropertyChangeCommand(final String label, IPropertySource object, Object propertyId, Object propertyValue) {
		super();
		setLabel(label);
		this.object = object;
		this.propertyId = propertyId;
		this.propertyValue = propertyValue;
	}

	/**
	 * @see org.eclipse.gef.commands.Command#canExecute()
	 */
	@Override
	public boolean canExecute() {
		// The command is executable only when the new value differs from the current one. The null
		// check avoids calling equals on null.
		if (propertyValue == null) {
			return object.getPropertyValue(propertyId) != null;
		} else {
			return !propertyValue.equals(object.getPropertyValue(propertyId));
		}
	}

	/**
	 * @see org.eclipse.gef.commands.Command#execute()
	 */
	@Override
	public void execute() {
		redo();
	}

	/**
	 * @see org.eclipse.gef.commands.Command#redo()
	 */
	@Override
	public void redo() {
		// Locks are bypassed only for the duration of the set, and the finally block restores them
		// even if the set throws.
		setIgnoreLocks(true);
		try {
			// The old value is captured on every redo, so undo restores the value from just before
			// the latest redo.
			oldPropertyValue = object.getPropertyValue(propertyId);
			object.setPropertyValue(propertyId, propertyValue);
		} finally {
			setIgnoreLocks(false);
		}
	}

	private void setIgnoreLocks(boolean sourceChange) {
		if (object instanceof ILockable) {
			((ILockable)object).setIgnoreLocks(sourceChange);
		}
	}

	/**
	 * @see org.eclipse.gef.commands.Command#undo()
	 */
	@Override
	public void undo() {
		setIgnoreLocks(true);
		try {
			object.setPropertyValue(propertyId, oldPropertyValue);
		} finally {
			setIgnoreLocks(false);
		}
	}

	@Override
	public String toString() {
		// Before the first execute, oldPropertyValue is null, so the current value is shown
		// instead.
		Object cur = oldPropertyValue == null ? object.getPropertyValue(this.propertyId) : oldPropertyValue;

		return "COMMAND TO SET " + propertyId + " FROM " + cur + " TO " + propertyValue;
	}
}
