/*
 * Supplies four text property descriptors to a property view, for a shape's X, Y, width and
 * height. The array is built from init on the first call, and the same array is returned on every
 * later call, whatever object is passed.
 */
package com.belravan.papertool.model.afd;

import com.belravan.papertool.model.IPropertyDescriptorProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

/**
 * Provides the property descriptors for a shape's position and size.
 * The descriptors are created once, on first request.
 */
public class BasicPropertyDescriptionProvider implements
		IPropertyDescriptorProvider {

	private boolean inited = false;
	
	private IPropertyDescriptor[] descriptors;
	
	@Override
	synchronized public IPropertyDescriptor[] getPropertyDescriptors(Object obj) {
		if (!inited) {
			// init runs only once, guarded by the inited flag under the method's lock; a subclass
			// can override init and add entries to the mutable list it returns.
			descriptors = init().toArray(new IPropertyDescriptor[]{});
			inited = true;
		}
				
		return descriptors;
	}

	
	protected List<IPropertyDescriptor> init() {
		IPropertyDescriptor[] descriptors = {
			new TextPropertyDescriptor("afp.shape.x","X"),
			new TextPropertyDescriptor("afp.shape.y","Y"),
			new TextPropertyDescriptor("afp.shape.w","Width"),
			new TextPropertyDescriptor("afp.shape.h","Height")
		};
		
		List<IPropertyDescriptor> descs = new ArrayList<IPropertyDescriptor>();
		
		descs.addAll(Arrays.asList(descriptors));
		return descs;
	}


}
