package com.belravan.template.reflection;

import com.belravan.template.TemplateSubject;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Helper class to expose as a tokenId a method which has a reference to a wrapped method. The class
 * must implement the TemplateSubject interface to be handled by the template engine. It includes
 * general information for the wrapped method and provides ClassHelper instances for its return, 
 * exception and parameter types.
 *
 */
public class MethodHelper implements TemplateSubject {
    /** Reference to the wrapped method. */
    public Method actuallMethod;

	/**
	 * Constructs a MethodHelper instance.
	 *  
	 * @param method The method to wrap this instance around.
	 */
    public MethodHelper(Method method) {actuallMethod=method;}

	/**
	 * Test Items
	 */
    public boolean testItem(String name) {
        // Tests the method's modifier flags. Names not listed return false.
        boolean result = false;
        if(name.equals("isPublic")) 
            result = Modifier.isPublic(actuallMethod.getModifiers());
        else if(name.equals("isProtected")) 
            result = Modifier.isProtected(actuallMethod.getModifiers());
        else if(name.equals("isPrivate")) 
            result = Modifier.isPrivate(actuallMethod.getModifiers());
        else if(name.equals("isAbstract")) 
            result = Modifier.isAbstract(actuallMethod.getModifiers());
        else if(name.equals("isStatic")) 
            result = Modifier.isStatic(actuallMethod.getModifiers());
        else if(name.equals("isFinal")) 
            result = Modifier.isFinal(actuallMethod.getModifiers());
        else if(name.equals("isSynchronized")) 
            result=Modifier.isSynchronized(actuallMethod.getModifiers());
        else if(name.equals("isNative")) 
            result=Modifier.isNative(actuallMethod.getModifiers());
        else if(name.equals("isStrict")) 
            result=Modifier.isStrict(actuallMethod.getModifiers());
        return result;
    }

	/**
	 * Print Items
	 */
    public void printItem(String name, Writer out) throws IOException {
        // toString gives the full signature with modifiers, return type, declaring class,
        // parameter types and throws clause. Unknown names write nothing.
        if(name.equals("name")) 
            out.write(actuallMethod.getName());
        else if(name.equals("toString")) 
            out.write(actuallMethod.toString());
        else if(name.equals("modifier")) 
            out.write(Modifier.toString(actuallMethod.getModifiers()));     
    }

	/**
	 * Get Objects
	 */
    public Object getObject(String name) {
        // For a void method, returnType wraps the void primitive class. declaringClass and
        // actuallMethod return raw reflection objects, and other names return null.
        Object result = null;
        if(name.equals("returnType")) 
            result = new ClassHelper(actuallMethod.getReturnType());
        else if(name.equals("actuallMethod")) 
            result = actuallMethod;
        else if(name.equals("declaringClass")) 
            result = actuallMethod.getDeclaringClass();
        return result;
    }

	/**
	 * Get Iterator
	 */
    public Collection<?> getIterator(String name)
    {
        // The names here differ from ConstructorHelper's "exceptions" and "parameters". The helper
        // names give new ClassHelper lists, the "actuall" names give fixed-size Arrays.asList
        // views, and unknown names give null.
        List<?> list=null;
        if(name.equals("exceptionTypes")) {
            // Only types in the throws clause. The list is empty if the method declares none.
            Class<?> exceptions[] = actuallMethod.getExceptionTypes();
            ArrayList<ClassHelper> ExcArr = new ArrayList<ClassHelper>(exceptions.length);
            for(int i=0; i< exceptions.length; i++)
                ExcArr.add(new ClassHelper(exceptions[i]));
            return ExcArr;
        }  else if(name.equals("parameterTypes"))  {
            Class<?> parameters[] = actuallMethod.getParameterTypes();
            ArrayList<ClassHelper> ParamArr = new ArrayList<ClassHelper>(parameters.length);
            for(int i=0; i<parameters.length; i++)
                ParamArr.add(new ClassHelper(parameters[i]));
            return ParamArr;
        }  else if(name.equals("actuallExceptionTypes"))  {
            Class<?>[] arr = actuallMethod.getExceptionTypes();
            list = Arrays.asList(arr);
        }  else if(name.equals("actuallParameterTypes"))  {
            Class<?>[] arr = actuallMethod.getParameterTypes();
            list =  Arrays.asList(arr);
        }
        
        return list;
    }
}
