package com.belravan.template.reflection;

import com.belravan.template.TemplateSubject;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Helper class to expose as a tokenId a map. The class must implement the TemplateSubject interface 
 * to be handled by the template engine. Template items are looked up as keys of the wrapped map.
 *
 */
public class MapHelper <T> implements TemplateSubject, Map<String,T> {
	/** Reference to the wrapped map. */
    private Map<String,T> map;
        
	/**
	 * Constructs a MapHelper instance around a new empty map.
	 */
    public MapHelper() {map = new HashMap<String,T>();}

	/**
	 * Constructs a MapHelper instance.
	 *  
	 * @param map The map to wrap this instance around.
	 */
    public MapHelper(Map<String,T> map) {this.map=map;}
    
    /**
	 * Get Iterator
	 */
	public Collection<?> getIterator(String name) {
		// Returns the value only if it is a Collection. A missing key or any other value type
		// gives null.
		Collection<?> result=null;
		Object o = map.get(name);
		if(o instanceof Collection) result=(Collection<?>)o;
		return result;
	}

	/**
	 * Get Objects
	 */
	public Object getObject(String name) {
		return map.get(name);
	}

	/**
	 * Print Items
	 */
	public void printItem(String name, Writer out) throws IOException {
		// Nothing is written for a missing key or a null value. Strings are written as they are,
		// and other values via toString.
		Object o=map.get(name);
		if(o!=null) out.write(o instanceof String?(String)o:o.toString());		
	}

	/**
	 * Test Items
	 */
	public boolean testItem(String name) {
		// True for any non-null value, including an empty string, Boolean.FALSE or an empty
		// collection.
		boolean result = false;
		Object o = map.get(name);
		if(o!=null) result=true;
		return result;
	}

	/**
	 * Map methods
	 */
    public void clear() {map.clear();}
	public boolean containsKey(Object key) {return map.containsKey(key);}
	public boolean containsValue(Object value) {return map.containsValue(value);}
	public boolean isEmpty() {return map.isEmpty();}
	/**
	 * keySet, entrySet and values return the wrapped map's own results, so changes through them
	 * affect that map.
	 */
	public Set<String> keySet() {return map.keySet();}
	public T put(String key, T value) {return map.put(key, value);}
	public int size() {return map.size();}
	/**
	 * Delegates to the wrapped map, so this compares equal to any Map with the same entries, and
	 * hashCode stays consistent with that.
	 */
	public boolean equals(Object o) {return map.equals(o);}
    public int hashCode() {return map.hashCode();}
    /**
     * The parameter shadows the field, hence this.map.
     */
    public void putAll(Map<? extends String,? extends T> map) {this.map.putAll(map);}
    public Set<java.util.Map.Entry<String,T>> entrySet() {return map.entrySet();}
    public T get(Object key) {return map.get(key);}
    public T remove(Object key) {return map.remove(key);}
    public Collection<T> values() {return map.values();}

}
