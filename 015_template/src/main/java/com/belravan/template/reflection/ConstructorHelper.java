package com.belravan.template.reflection;

import com.belravan.template.TemplateSubject;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * Helper class to expose as a tokenId a constructor which has a reference to a wrapped constructor. 
 * The class must implement the TemplateSubject interface to be handled by the template engine.
 * It includes general information for the wrapped constructor and provides ClassHelper 
 * instances for its exception and parameter types.
 *
 */
public class ConstructorHelper implements TemplateSubject {
    /** Reference to the wrapped constructor. */
    public Constructor<?> actuallConstructor;

	/**
	 * Constructs a ConstructorHelper instance.
	 *  
	 * @param constructor The constructor to wrap this instance around.
	 */
    public ConstructorHelper(Constructor<?> constructor) {actuallConstructor=constructor;}

	/**
	 * Test Items
	 */
    public boolean testItem(String name) {
        // Only access modifiers are tested. Any other name returns false.
        boolean result = false;
        if(name.equals("isPublic")) 
            result = Modifier.isPublic(actuallConstructor.getModifiers());
        else if(name.equals("isPrivate")) 
            result = Modifier.isPrivate(actuallConstructor.getModifiers());
        else if(name.equals("isProtected")) 
            result = Modifier.isProtected(actuallConstructor.getModifiers());
        return result;
    }

	/**
	 * Print Items
	 */
    public void printItem(String name, Writer out) throws IOException {
        // A constructor's name is the fully qualified name of its declaring class. Unknown names
        // write nothing.
        if(name.equals("toString")) 
            out.write(actuallConstructor.toString());
        else if(name.equals("name")) 
            out.write(actuallConstructor.getName());
        else if(name.equals("modifier")) 
            out.write(Modifier.toString(actuallConstructor.getModifiers()));
    }

	/**
	 * Get Objects
	 */
    public Object getObject(String name) {
        // Returns the raw declaring Class, not a ClassHelper. Any other name returns null.
        Class<?> declaringClass = null;
        if(name.equals("declaringClass")) 
            declaringClass = actuallConstructor.getDeclaringClass();
        return declaringClass;
    }

	/**
	 * Get Iterator
	 */
    public Collection<?> getIterator(String name) {
    	// The helper names return new lists of ClassHelper wrappers. actuallExceptions returns a
    	// mutable copy of the raw classes. Names not matched return null.
    	ArrayList<?> list = null;
        if(name.equals("exceptions")) {
            Class<?> exceptionTypes[] = actuallConstructor.getExceptionTypes();
            ArrayList<ClassHelper> ExcArr = new ArrayList<ClassHelper>(exceptionTypes.length);
            for(int i=0; i< exceptionTypes.length; i++)
                ExcArr.add(new ClassHelper(exceptionTypes[i]));
            return ExcArr;
        }  else if(name.equals("parameters"))  {
            // In declaration order. An inner class constructor also lists the enclosing instance
            // type, and a no-argument constructor gives an empty list.
            Class<?> parameters[] = actuallConstructor.getParameterTypes();
           ArrayList<ClassHelper> ParamArr = new ArrayList<ClassHelper>(parameters.length);
            for(int i=0; i< parameters.length; i++)
                ParamArr.add(new ClassHelper(parameters[i]));
            return ParamArr;
        }  else if(name.equals("actuallExceptions"))  {
            Class<?>[] arr = actuallConstructor.getExceptionTypes();
            // Copying into a new ArrayList gives a list callers can modify, unlike the fixed-size
            // views from Arrays.asList.
            list = new ArrayList<Class<?>>(Arrays.asList(arr));
        }  else if(name.equals("actuallParameters"))  {
            Class<?>[] arr = actuallConstructor.getParameterTypes();
            list = new ArrayList<Class<?>>(Arrays.asList(arr));
        }
        return list;
    }
}
