/*
 * Type mapper that reports a GEF edit part as its model's class, so tabbed-property filters see
 * the model type; other objects use the default mapping.
 */
package com.belravan.papertool.properties;

import org.eclipse.gef.EditPart;
import org.eclipse.ui.views.properties.tabbed.AbstractTypeMapper;

public class EditPartTypeMapper extends AbstractTypeMapper {

	@Override
	public Class mapType(Object object) {
		if (object instanceof EditPart) {
			return ((EditPart) object).getModel().getClass();
		}
		return super.mapType(object);
	}

}
