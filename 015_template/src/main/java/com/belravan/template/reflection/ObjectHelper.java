package com.belravan.template.reflection;

import com.belravan.template.TemplateSubject;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.Collection;

/**
 * Helper class to automatically return properties of object which are not directly handled by the 
 * template engine but can be accessible through reflection from the wrapped object. The class must 
 * implement the TemplateSubject interface to be handled by the template engine.
 *
 */
public class ObjectHelper implements TemplateSubject {
    /**
     * The field arrays are filled on first lookup and reused. A null obj makes every lookup fail
     * inside findField and return null.
     */
    private Object obj;
    private Field declaredFields[] = null;
    private Field fields[] = null;
    
	/**
	 * Constructs a ObjectHelper instance.
	 *  
	 * @param o The object to wrap this instance around.
	 */
    public ObjectHelper(Object o) {obj=o;}
    
    /**
	 * Get Iterator
	 */
	public Collection<?> getIterator(String tokenId) {
		Collection<?> result=null;
		Object obj = getObject(tokenId);
		if(obj instanceof Collection) result = (Collection<?>)obj;
		return result;
	}

	/**
	 * Get Objects
	 */
	public Object getObject(String name) {
		// Field.get fails for fields that are not accessible, because access is never widened. The
		// exception is swallowed, so such fields read as null.
		Field field = findField(name);
		if(field==null) return null;
		try {
			return field.get(obj);
		} catch(Exception e) {}
		return null;
	}

	/**
	 * Print Items
	 */
	public void printItem(String tokenId, Writer out) throws IOException {
		// A null field value is swallowed here, and nothing is written. An IOException from the
		// writer is passed on to the caller.
		Field field = findField(tokenId);
		if(field==null) return;
		try {
			out.write(field.get(obj).toString());
		} catch(IOException e) {
			throw e;
		} catch(Exception e) {}
	}

	/**
	 * Test Items
	 */
	public boolean testItem(String tokenId) {
		// True only when the field exists, can be read and holds a non-null value.
		boolean result=false;
		Object o = getObject(tokenId);
		if(o!=null) result=true;
		return result;
	}

	/**
	 * Find the field of the object indicated by the tokenId.
	 * @param tokenId Name of the field to get.
	 * @return The corresponding field or null.
	 */
	private Field findField(String tokenId) {
		try {
			// A null or empty name matches no field.
			if(tokenId==null || tokenId.length()==0) return null;
			// Fields declared on the object's own class, of any access, are searched first. Then
			// come public fields, including inherited ones, so a declared field hides an inherited
			// public field of the same name.
			Field arr[]=getDeclaredFields();
			for(Field field : arr) {
				if(field.getName().equals(tokenId)) return field;
			}
			
			arr=getFields();
			for(Field field : arr) {
				if(field.getName().equals(tokenId)) return field;
			}
		} catch(Exception e) {}
		return null;
	}
	
	private Field[] getDeclaredFields() {
		if(declaredFields==null) declaredFields=obj.getClass().getDeclaredFields();
		return declaredFields;
	}
	
	private Field[] getFields() {
		if(fields==null) fields=obj.getClass().getFields();
		return fields;
	}

}
