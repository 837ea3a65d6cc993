package com.belravan.papertool.properties;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.gef.EditPart;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * Adapts the page editor's edit parts to their model, so that the property pages (which read
 * their input through getAdapter(IPropertySource.class)) open on the editor's selection.
 */
public class EditPartPropertySourceAdapterFactory implements IAdapterFactory {

	@Override
	public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
		Object model = ((EditPart) adaptableObject).getModel();
		return adapterType.isInstance(model) ? adapterType.cast(model) : null;
	}

	@Override
	public Class<?>[] getAdapterList() {
		return new Class<?>[] { IPropertySource.class };
	}
}
