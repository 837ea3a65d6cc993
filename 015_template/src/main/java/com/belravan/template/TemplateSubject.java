package com.belravan.template;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;

/**
 * The template system revolves around a series of subjects. These are
 * hierachical in nature, and asking for a particular item will result 
 * in a result.
 */
public interface TemplateSubject {
	
	
	/**
	 * Test to see if the item is present.
	 * @param itemName
	 * @return
	 */
	public boolean testItem(String itemName);
	


	/**
	 * Write the value of this item straight out to the stream
	 * if possible. If not then throw an IOException.
	 * @param itemName
	 * @param writer
	 * @throws IOException
	 */
	abstract public void printItem(String itemName, Writer writer) throws IOException;
	
	
	/**
	 * Return the information about the item that is represented here. This particular
	 * item may not exist.
	 * @param itemName
	 * @return object for this item
	 */
	abstract public Object getObject(String itemName);
	
	
	/**
	 * Return a collection of objects that is present within this subject and is
	 * called the itemName
	 * @param itemName
	 * @return
	 */
	abstract public Collection<?> getIterator(String itemName);
}
