/*
 * Undoable creation of a paper element inside a parent page. execute first applies the requested
 * location, any extra properties and a positive size to the element, then redo adds it to the
 * parent. undo removes it again, and a later redo re-adds it without repeating that setup.
 */
package com.belravan.papertool.ui.commands;

import com.belravan.papertool.model.IPage;
import com.belravan.papertool.model.IPaperElement;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.Command;

public class PaperElementCreateCommand extends Command {

	private Map properties;
	private IPaperElement newElement;
	private IPage parent;
	/** the bounds for the new element */
	protected Rectangle bounds;

	public PaperElementCreateCommand(IPaperElement newElement, IPage parent,
			Rectangle bounds) {
		this.newElement = newElement;
		this.parent = parent;
		this.bounds = bounds;
		// newElement must be non-null here, since its type name is read for the label before
		// canExecute can check it.
		setLabel(MessageFormat.format("Create {0}", newElement.getTypeName()));
	}
	
	public void setExtraProperties(Map<String, Object> map) {
		this.properties = map;
	}
	
	public IPaperElement getElement() {
		return this.newElement;
	}

	public boolean canExecute(){
		 return (newElement != null) && (parent != null) && (bounds != null);
	}
	
	protected void initBeforeExecute(IPaperElement newElement, IPage parent, 
			Rectangle bounds, Map props) {
		newElement.setLocation(bounds.x, bounds.y);
		// Extra properties only take effect if they are set before execute.
		if (props != null)
			for (Object key : props.keySet())
				newElement.setPropertyValue(key, props.get(key));
		Dimension size = bounds.getSize();
		// A size with either side zero or negative, as from bounds of 0 x 0, leaves the element's
		// own size in place.
		if (size.width > 0 && size.height > 0)
		    newElement.setSize(size.width, size.height);
	}
	
	@Override
	public void execute() {
		initBeforeExecute(newElement, parent, bounds, properties);		
	    redo();
	}
	
	public void redo() {
	    parent.addChild(newElement);
	}
	
	public void undo() {
	    newElement = parent.removeChild(newElement);
	}
	
	public void setExtraProperty(String key, Object value) {
		if (properties == null) {
			properties = new HashMap();			
		}
		properties.put(key, value);
	}
}
