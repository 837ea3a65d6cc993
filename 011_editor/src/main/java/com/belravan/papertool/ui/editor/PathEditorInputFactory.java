/*
 * Restores a PathEditorInput from a saved memento by reading its "path" key. ID is the value that
 * the persistable element reports as its factory id.
 */
package com.belravan.papertool.ui.editor;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Path;
import org.eclipse.ui.IElementFactory;
import org.eclipse.ui.IMemento;

public class PathEditorInputFactory implements IElementFactory {

	public final static String ID = "com.belravan.papertool.editor.factory";
	
	@Override
	public IAdaptable createElement(IMemento memento) {
		String pathString = memento.getString("path");
		return new PathEditorInput(new Path(pathString));
	}

}
