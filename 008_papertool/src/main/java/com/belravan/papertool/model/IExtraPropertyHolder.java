package com.belravan.papertool.model;

/**
 * IExtraPropertyHolder holds extra information about properties
 * 
 *          
 */
public interface IExtraPropertyHolder {
	/**
	 * Insert or change the value of extra properties for this element
	 * @param name the name of the property
	 * @param value the new value of the property
	 */
	void setExtraProperty(String name, String value);
	/**
	 * Get the value associated with the property
	 * @param name the name of the property
	 * @return the value associated with the property
	 */
	String getExtraProperty(String name);
}
