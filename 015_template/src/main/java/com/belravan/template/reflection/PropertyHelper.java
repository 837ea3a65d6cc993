package com.belravan.template.reflection;

import com.belravan.template.TemplateSubject;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Properties;

/**
 * PropertyHelper objects enable any instance of a java.util.Properties
 * object to be evaluated through JTL syntax.
 */
 public class PropertyHelper implements TemplateSubject{
	 private Properties properties;

	/**
	 * Constructor
	 * @param properties instance of Properties to be evaluated during a
	 * JTL invocation.
	 */
	 public PropertyHelper(Properties properties){
		 this.properties = properties;
	 }
	
	/**
	 * Returns a java.util.Collection which can be iterated over.
	 * This method does not iterate over the Properties themselves.
	 * Only the property names can be iterated over.
	 *
	 * @param identifier must be "propertyNames".
	 * @see TemplateSubject
	 */
	 public Collection<?> getIterator(String identifier){
		 ArrayList result = null;
		 
		 // Calling equals on the identifier means a null identifier throws NullPointerException.
		 // Any identifier other than "propertyNames" returns null, not an empty collection.
		 if(identifier.equals("propertyNames")){
			 // propertyNames() also lists the names held in the Properties object's defaults, so
			 // those names are iterated too.
			 Enumeration names = properties.propertyNames();
			 ArrayList list = new ArrayList();
			 while (names.hasMoreElements()){
				 // Each name is wrapped in an ObjectHelper rather than added as a raw String.
				 list.add(new ObjectHelper(names.nextElement()));
			 }
			 result = list;
		 }

		 return result;
	 }

	/** This function is not implemented and always returns null.
	 * @return null
	 */
	 public TemplateSubject getObject(String identifier){
		 return null;
	 }

	/**
	 * Prints the value of the Property name that corresponds to identifier.
	 * If no Property name matches, prints nothing.
	 *
	 * @param identifier Name of the Property to be accessed.
	 * @param writer Object to which the property value is written.
	 */
	 public void printItem(String identifier, Writer writer) throws IOException { 
		 // getProperty also consults the defaults. It returns null for a missing name or a value
		 // that is not a String.
		 String property = properties.getProperty(identifier);
		 
		 if(property != null){
			 writer.write(property);
		 }
		 else{
			 writer.write("");
		 }
	 }
	
	/**
	 * Returns true iff there is a Property name that matches identifier.
	 *
	 * @param identifier Name of Property to be evaluated.
	 * @return Boolean value stating whether this Property name exists.
	 */
	 public boolean testItem(String identifier){
		 // This is the same lookup as printItem, so any name tested true here is one that
		 // printItem writes.
		 if(properties.getProperty(identifier) != null){
			 return true;
		 }
		 else{
			 return false;
		 }
	 }
	 
 }
