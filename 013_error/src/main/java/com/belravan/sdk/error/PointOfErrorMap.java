package com.belravan.sdk.error;

import java.util.HashMap;

/**
 * A map of PointOfError objects to enable finding a handler that
 * may have been specified at the point of error, or it's parent.
 * 
 *
 */

public class PointOfErrorMap<T> {

	/**
	 * Wildcard string used as the key of the fallback entry in this map.
	 * This class will always try to match a PointOfError first with the
	 * full error path and plugin string, then with each of its parents,
	 * and finally with the wildcard key. Possible entries in this map
	 * would be '*', 'a:m/b', and 'a', and the following error map entries
	 * would map to the following objects:
	 * a:m/b/c ==> something from key 'a:m/b'
	 * a:m/b ==> something from key 'a:m/b'
	 * a:m ==> something from key 'a'
	 * b:c ==> something from key '*'
	 */
	public final static String WILDCARD = "*";

	private HashMap<PointOfError, T> map;

	/**
	 * Create a new, empty map
	 */
	public PointOfErrorMap() {
		map = new HashMap<PointOfError, T>();
	}

	/**
	 * Add a new entry to the map
	 */
	public void put(PointOfError error, T t) {
		map.put(error, t);
	}

	/**
	 * Get the object mapped in this map, at an exact key for the error point
	 * if possible, or at the first mapped parent (by removing segments from the
	 * end of the mapped error point. If any parent is found, then the handler
	 * mapped for the parent is returned. If none is found then the object
	 * mapped at the wildcard key is returned, or null if there is none.
	 */
	public T getMappedObject(PointOfError errorPoint) {
		T obj = map.get(errorPoint);
		// A key mapped to null is treated as unmapped.
		if (obj != null) {
			return obj;
		} else if (obj == null && errorPoint.getSegments().length > 0) {
			return getMappedObject(errorPoint.getParent());
		} else {
			// The wildcard parses as plugin "*" with an empty path.
			return map.get(new PointOfError(WILDCARD));
		}
	}

}
