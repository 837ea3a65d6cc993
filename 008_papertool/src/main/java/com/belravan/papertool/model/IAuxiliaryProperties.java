package com.belravan.papertool.model;

import org.eclipse.ui.IMemento;

/**
 * Indicates that additional properties are saved when the object
 * itself is saved.
 *
 */
public interface IAuxiliaryProperties {

	/**
	 * When this returns false, storeAuxiliaryProperties is not called during save. Keys written
	 * there must match those read back in initAuxiliaryProperties.
	 */
	public boolean hasAuxiliaryProperties();
	
	/**
	 * This method is called if hasAuxiliaryProperties() returns true during
	 * document save. Objects should store themselves to the Memento
	 * during this call
	 */
	public void storeAuxiliaryProperties(IMemento memento);
	
	/**
	 * This method is called during document initialization if the serialized
	 * document has auxiliary properties.
	 */
	public void initAuxiliaryProperties(IMemento memento);
	
}
