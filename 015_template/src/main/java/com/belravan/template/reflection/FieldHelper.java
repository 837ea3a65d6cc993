package com.belravan.template.reflection;

import com.belravan.template.TemplateSubject;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;

/**
 * Helper class to expose as a tokenId a field which has a reference to a wrapped field. 
 * The class must implement the TemplateSubject interface to be handled by the template engine.
 * It includes general information for the wrapped field and provides a ClassHelper 
 * instance for its type.
 *
 */
public class FieldHelper implements TemplateSubject {
    /** Reference to the wrapped field. */
    public Field actuallField;
  
	/**
	 * Constructs a FieldHelper instance.
	 *  
	 * @param field The field to wrap this instance around.
	 */
    public FieldHelper(Field field) {actuallField=field;}

	/**
	 * Test Items
	 */
    public boolean testItem(String name)
    {
        // Tests the field's modifier flags. Names not listed return false.
        boolean result = false;
        if(name.equals("isPublic")) 
            result=Modifier.isPublic(actuallField.getModifiers());
        else if(name.equals("isPrivate")) 
            result = Modifier.isPrivate(actuallField.getModifiers());
        else if(name.equals("isProtected")) 
            result = Modifier.isProtected(actuallField.getModifiers());
        else if(name.equals("isStatic")) 
            result = Modifier.isStatic(actuallField.getModifiers());
        else if(name.equals("isVolatile")) 
                result = Modifier.isVolatile(actuallField.getModifiers());
         else if(name.equals("isFinal")) 
               result = Modifier.isFinal(actuallField.getModifiers());
         else if(name.equals("isTransient")) 
              result = Modifier.isTransient(actuallField.getModifiers());  
        return result;
    }

	/**
	 * Print Items
	 */
    public void printItem(String name, Writer out)  throws IOException {
        // type prints Class.getName, so array fields appear in descriptor form, for example "[I"
        // for int[]. Unknown names write nothing.
        if(name.equals("name")) 
            out.write(actuallField.getName());
        else if(name.equals("type")) 
            out.write(actuallField.getType().getName());
         else if(name.equals("toString")) 
              out.write(actuallField.toString());
        else if(name.equals("modifier"))
            out.write(Modifier.toString(actuallField.getModifiers()));
    }

	/**
	 * Get Objects
	 */
    public Object getObject(String name) {
        // Only "type" is wrapped in a ClassHelper. declaringClass, actuallType and actuallField
        // return raw reflection objects. Other names return null.
        Object result = null;
        if(name.equals("type")) 
            result = new ClassHelper(actuallField.getType());
        else if(name.equals("declaringClass")) 
            result = actuallField.getDeclaringClass();
        else if(name.equals("actuallType")) 
            result = actuallField.getType();
        else if(name.equals("actuallField")) 
            result = actuallField;
        return result;
    }

	/**
	 * Get Iterator
	 */
    public Collection<?> getIterator(String s)  {
        // Fields expose nothing to iterate, so every name returns null.
        return null;
    }
}
