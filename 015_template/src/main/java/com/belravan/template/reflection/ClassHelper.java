/*
 * Answers template queries about one Class by matching the query name against fixed keys and
 * reading the answer through reflection. Tests come from modifier bits or Class predicates,
 * printed values go straight to the Writer, and objects and collections come back either as new
 * helper wrappers or as raw reflection objects. Wrappers let a template keep navigating, since
 * each helper answers the same four query kinds. Unmatched names give false, no output or null.
 */
package com.belravan.template.reflection;

import com.belravan.template.TemplateSubject;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Helper class to expose as a tokenId a class which has a reference to a wrapped class. The class
 * must implement the TemplateSubject interface to be handled by the template engine. It includes 
 * general informations for the wrapped class and provides helper instances for its methods, fields,
 * constructors, inner classes and interfaces.
 *
 */
public class ClassHelper implements TemplateSubject {
    /** Reference to the wrapped class. */
    private Class<?> actuallClass;
    
	/**
	 * Constructs a ClassHelper instance.
	 *  
	 * @param cls The class to wrap this instance around.
	 */
    public ClassHelper(Class<?> cls) {actuallClass=cls;}

	/**
	 * Test Items
	 */
    public boolean testItem(String name) {
        // Starts false so an unrecognised or misspelt name reports the property as absent rather
        // than failing.
        boolean result = false;
        // Matching is case-sensitive; most branches decode getModifiers with Modifier predicates,
        // while isInterface, isPrimitive and isArray ask the Class directly.
        if(name.equals("isAbstract")) 
            result = Modifier.isAbstract(actuallClass.getModifiers());
        else if(name.equals("isFinal")) 
            result = Modifier.isFinal(actuallClass.getModifiers());
        else if(name.equals("isInterface")) 
            result = actuallClass.isInterface();
        else if(name.equals("isStatic")) 
            result = Modifier.isStatic(actuallClass.getModifiers());
        else if(name.equals("isPrivate")) 
             result = Modifier.isPrivate(actuallClass.getModifiers());
        else if(name.equals("isPublic")) 
             result = Modifier.isPublic(actuallClass.getModifiers());
        else if(name.equals("isProtected")) 
             result = Modifier.isProtected(actuallClass.getModifiers());
        else if(name.equals("isPrimitive")) 
             result = actuallClass.isPrimitive();
        else if(name.equals("isArray")) 
            result = actuallClass.isArray();
        else if(name.equals("isStrict")) 
            result = Modifier.isStrict(actuallClass.getModifiers());
        return result;
    }

	/**
	 * Print Items
	 */
    public void printItem(String name, Writer out) throws IOException {
        // An unknown name writes nothing; modifier prints the keyword form, e.g. "public abstract"
        // for a public abstract class.
        if(name.equals("name")) 
            out.write(actuallClass.getName());
        else if(name.equals("superClassName")) 
             out.write(actuallClass.getSuperclass().getName());
        else if(name.equals("packageName")) 
             out.write(actuallClass.getPackage().getName());
        else if(name.equals("toString")) 
            out.write(actuallClass.toString());
        else if(name.equals("modifier")) 
            out.write(Modifier.toString(actuallClass.getModifiers()));
    }

	/**
	 * Get Objects
	 */
    public Object getObject(String name) {
        Object result = null;
        // superClass wraps the parent in a new ClassHelper so the template can keep querying it,
        // while actuallClass returns the wrapped Class itself.
        if(name.equals("superClass")) 
            result = new ClassHelper(actuallClass.getSuperclass());
        else if(name.equals("actuallClass")) 
            result = actuallClass;
        return result;
    }

	/**
	 * Get Iterator
	 */
    public Collection<?> getIterator(String name)
    {
        List<?> list=null;
        if(name.equals("methods"))  {
        	Method methods[];
        	// Declared members include non-public ones but only from this class; if reflection
        	// refuses with a SecurityException, public members including inherited ones are used,
        	// so the template sees a different set.
        	try {
        		methods = actuallClass.getDeclaredMethods();
        	} catch(SecurityException e ) {
        		methods = actuallClass.getMethods();
        	}
            // One helper per method in reflection's order, which is not sorted; an empty array
            // gives an empty list, not null.
            ArrayList<MethodHelper> methodHelpArr = new ArrayList<MethodHelper>(methods.length);
            for(int i=0; i< methods.length; i++)
                methodHelpArr.add(new MethodHelper(methods[i]));
            return methodHelpArr;
        }  else if(name.equals("fields"))  {
        	Field fields[];
        	try {
          		fields = actuallClass.getDeclaredFields();
        	} catch(SecurityException e ) {
        		fields = actuallClass.getFields();
        	}
            ArrayList<FieldHelper> fieldHelpArr = new ArrayList<FieldHelper>(fields.length);
            for(int i=0; i< fields.length; i++)
                fieldHelpArr.add(new FieldHelper(fields[i]));
            return fieldHelpArr;
        }  else if(name.equals("constructors"))  {
        	// Constructors are never inherited, so this fallback only drops the non-public ones.
        	Constructor<?> constructors[];
        	try {
        		constructors = actuallClass.getDeclaredConstructors();
         	}  catch(SecurityException e ) {
        		constructors = actuallClass.getConstructors();
        	} 
            ArrayList<ConstructorHelper> constructorHelpArr = new ArrayList<ConstructorHelper>(constructors.length);
            for(int i=0; i< constructors.length; i++)
                constructorHelpArr.add(new ConstructorHelper(constructors[i]));
            return constructorHelpArr;
        }  else if(name.equals("classes"))  {
        	// The public fallback getClasses also lists public member classes inherited from
        	// superclasses.
        	Class<?> classes[];
        	try {
            	classes = actuallClass.getDeclaredClasses();
        	} catch(SecurityException e ) {
        		classes = actuallClass.getClasses();
        	}
            ArrayList<ClassHelper> classesHelpArr = new ArrayList<ClassHelper>(classes.length);
            for(int i=0; i< classes.length; i++)
                classesHelpArr.add(new ClassHelper(classes[i]));
            return classesHelpArr;
        }  else if(name.equals("interfaces"))  {
            // Only interfaces named directly in this type's declaration, in declaration order;
            // those of superclasses are not included.
            Class<?> interfaces[] = actuallClass.getInterfaces();
            ArrayList<ClassHelper> interfacesHelpArray = new ArrayList<ClassHelper>(interfaces.length);
            for(int i=0; i< interfaces.length; i++)
                interfacesHelpArray.add(new ClassHelper(interfaces[i]));
            return interfacesHelpArray;
        }  else if(name.equals("actuallMethods"))  {
        	// The actuall keys return raw reflection objects in a fixed-size Arrays.asList view,
        	// so adding or removing elements throws UnsupportedOperationException.
        	try {
          		Method[] arr = actuallClass.getDeclaredMethods();
                list = Arrays.asList(arr);
        	} catch(SecurityException e ) {
        		Method[] arr = actuallClass.getMethods();
                list = Arrays.asList(arr);
        	}
        }  else if(name.equals("actuallFields"))  {
        	try {
           		Field[] arr = actuallClass.getDeclaredFields();
                list = Arrays.asList(arr);
        	} catch(SecurityException e ) {
        		Field[] arr = actuallClass.getFields();
                list = Arrays.asList(arr);
        	}
        }  else if(name.equals("actuallConstructors"))  {
        	try {
        		Constructor<?>[] arr = actuallClass.getDeclaredConstructors();
                list = Arrays.asList(arr);
         	} catch(SecurityException e ) {
        		Constructor<?>[] arr = actuallClass.getConstructors();
                list = Arrays.asList(arr);
        	}
        }  else if(name.equals("actuallClasses"))  {
        	try {
        		Class<?>[] arr = actuallClass.getDeclaredClasses();
                list = Arrays.asList(arr);
        	} catch(SecurityException e ) {
        		Class<?>[] arr = actuallClass.getClasses();
                list = Arrays.asList(arr);
        	}
        }  else if(name.equals("actuallInterfaces"))  {
          	Class<?>[] arr = actuallClass.getInterfaces();
            list = Arrays.asList(arr);
        }
       
        // Only the actuall branches reach here with a list; any unmatched name returns null, not
        // an empty collection.
        return list;
    }
}
