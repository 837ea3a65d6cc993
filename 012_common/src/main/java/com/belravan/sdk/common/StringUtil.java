/*
 * Builds readable diagnostic text from any values. It joins arrays and collections with a
 * delimiter, shortens long strings, and renders objects, maps, iterables and arrays recursively.
 * appendParams hands each value to appendParam, which quotes strings and prints simple values
 * directly. It prefixes containers with their simple type name and element count, and sends
 * objects with default-looking toString output to appendObject, which dumps their public instance
 * fields. A scope counter drops at each nesting level; at zero, containers and objects collapse to
 * summaries.
 */
package com.belravan.sdk.common;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * String utilities
 */
public class StringUtil {

	/**
	 * Marker written for null values, and returned by the no-delimiter join overloads when their
	 * argument is null.
	 */
	private static String NULL = "<NULL>";
	
	/**
	 * @param s the String
	 * @return the String with an upper case first character
	 */
	public static String initialUpper(String s) { 
		// Null and empty input both yield an empty string; otherwise only the first character
		// changes, e.g. "name" becomes "Name".
		String initial = "";
		if (s != null && s.length() > 0)
			initial = s.substring(0, 1).toUpperCase() + s.substring(1);
		return initial;
	}
	
	public static String join(String... r) {
		if (r == null) return NULL;
		return join("", r);
	}
	
	public static String join(Object... r){
		if (r == null) return NULL;
		return join("", r);
	}
	
	public static <T>String join(Collection<T> r){
		if (r == null) return NULL;
		return join("", r);
	}
	
	/**
	 * Unlike the one-argument form, a null collection returns null here rather than the NULL
	 * marker; the first element seeds the builder so the delimiter only goes between elements.
	 */
	public static <T>String join(String delimiter, Collection<T> r) {
		if (r == null) return null;
		if (r.isEmpty()) return "";
		Iterator<T> iter = r.iterator();
		StringBuilder sb = new StringBuilder(iter.next().toString());
		while(iter.hasNext()) {
			sb.append(delimiter).append(iter.next().toString());
		}
		return sb.toString();
	}
	
	public static <T>String join(String delimiter, T[] r){
		if (r==null) return null;
		int len = r.length;
		if (len<1) return "";
		// A single element is returned via toString without building. Longer arrays go through the
		// builder overload, which puts the delimiter before every element, so the leading one is
		// cut off: {"a","b"} with "," gives ",a,b" then "a,b".
		if (len==1) return r[0].toString();
		StringBuilder sb = new StringBuilder();
		sb = join(sb, r, delimiter);
		return sb.substring(delimiter.length());
	}

	/**
	 * Appends the delimiter before each element, including the first, so callers strip the leading
	 * one themselves.
	 */
	public static <T>StringBuilder join(StringBuilder sb, T[] r, String delimiter){
		for (Object e: r) {
			sb.append(delimiter);
			sb.append(e);
		}
		return sb;
	}
	
	public static String printableString(String str) {
		if (str == null) return NULL;
		// Strings over 128 characters keep only their first and last 64, e.g. a 200-character
		// string becomes "[length=200]", characters 0-63, "...", then characters 136-199.
		if (str.length() > 128) {
			str = "[length=" + str.length() + "]" + str.substring(0,64) + "..." + str.substring(str.length() - 64);
		}
		
		return str;
	}
	
	public static String objectToString(Object o) {
		StringBuilder sb = new StringBuilder(); 
		appendObject(sb, o);
		return sb.toString();
	}
	
	public static StringBuilder appendObject(StringBuilder sb, Object o) {
		// Scope 1 drops to 0 inside appendObject, so field values that are containers or objects
		// show only as summaries.
		return appendObject(sb, 1, o);
	}
	
	public static StringBuilder appendObject(StringBuilder sb, int nScope, Object o){
		if (o == null){
			sb.append(NULL);
			return sb;
		}
		nScope--; //reduce scope
		Class<?> oc = o.getClass();
		// The header uses the fully qualified class name; getFields lists public fields only,
		// including inherited ones.
		sb.append("<").append(oc.getName()).append(">@").append(Integer.toHexString(o.hashCode())).append("{");
		try {
			boolean bFirst = true;
			for (Field f: oc.getFields()){
				if (Modifier.isStatic(f.getModifiers())) continue; //skip static
				if (!bFirst) sb.append(",");
				bFirst = false;
				sb.append(f.getName()).append(":");
				appendParam(sb, nScope, f.get(o));
			}
		} catch (Throwable e){
			// A reflection failure is written inside the braces instead of propagating, after any
			// fields already appended.
			sb.append("Exception getting fields: " + e);
		}
		sb.append("}");
		return sb;
	}
	
	public static String paramsToString(Object... params){
		return appendParams(new StringBuilder(), params).toString();
	}
	
	public static StringBuilder appendParams(StringBuilder sb, Object... params){
		return appendParams(sb, 99, params);
	}

	public static StringBuilder appendParams(StringBuilder sb, int nScope, Object... params){
		return appendParams(sb, nScope, ", ", params);
	}

	public static StringBuilder appendParams(StringBuilder sb, int nScope, String del, Object... params){
		// Null or empty params leave the builder untouched; otherwise the delimiter follows every
		// value and the trailing one is deleted afterwards.
		if (params == null || params.length <= 0) return sb;
		for (Object p: params){
			appendParam(sb, nScope, p);
			sb.append(del);
		}
		sb.delete(sb.length() - del.length(), sb.length());
		return sb;
	}
	
	public static StringBuilder appendParam(StringBuilder sb, Object p){
		return appendParam(sb, 99, p);
	}
	
	public static StringBuilder appendParam(StringBuilder sb, int nScope, Object p){
		if(p == null){
			sb.append(NULL);
		} else if(p instanceof String || p instanceof StringBuffer || p instanceof StringBuilder){
			sb.append("\"");
			sb.append(StringUtil.printableString(p.toString()));
			sb.append("\"");
		} else 
		if(p instanceof Integer){
			sb.append(p);
		} else if(p instanceof Long){
			sb.append(p);
		} else if(p instanceof Boolean){
			sb.append(p);
		} else if(p instanceof Double){
			sb.append(p);
		} else if(p instanceof Float){
			sb.append(p);
		} else if(p instanceof Byte){
			sb.append(p);
		} else if(p instanceof Enum){
			sb.append(p);
		} else if(p instanceof Number){ //catch all other numbers
			sb.append(p);
		} else if(p instanceof Short){
			sb.append(p);
		} else if(p instanceof Throwable){
			sb.append(p);
		} else if(p instanceof Class){
			sb.append(p);
		} else {
			// Array simple names end in "[]", which is removed so that an int[5] reads "<int[5]>".
			String prefix = "<" + p.getClass().getSimpleName();
			if (prefix.endsWith("[]")){ //cut unnecessary suffix
				prefix = prefix.substring(0, prefix.length() - 2);
			}
			nScope--; //dec scope
			int pos = -1;
			int len = 0;
			// Container content is written first; pos marks where the "<Type[count]>" header is
			// inserted once the count is known.
			pos = sb.length();
			if (p instanceof Map){ //Map type
				sb.append("{");
				Map<?, ?> m = (Map<?, ?>)p;
				if (nScope > 0) {
					for (Map.Entry<?, ?> e: m.entrySet()){
						if (len++ > 0) sb.append(", ");
						// Keys go through their plain toString rather than appendParam, so string
						// keys are not quoted.
						sb.append(e.getKey()).append(":");
						appendParam(sb, nScope, e.getValue());
					}
				} else { //too deep
					// Past the depth limit a map prints as empty braces with its size, e.g.
					// "<HashMap[3]>{}".
					len = m.size();
				}
				sb.append("}");
			} else if (p instanceof Iterable){
				if (nScope > 0) {
					sb.append("[");
				}
				Iterable<?> r = (Iterable<?>)p;
				// The iterable is still walked past the depth limit, only to count elements, so an
				// exhausted two-element ArrayList prints as "<ArrayList[2]>" without brackets.
				for (Object e: r){
					len++;
					if (nScope > 0){
						if (len > 1){
							sb.append(", ");
						}
						appendParam(sb, nScope, e);
					}
				}
				if (nScope > 0) {
					sb.append("]");
				}
			} else if (p.getClass().isArray()){
				if (nScope > 0) {
					sb.append("[");
				}
				int n = Array.getLength(p);
				if (nScope > 0){
					for (int i = 0; i < n; i++){
						if (len++ > 0){
							sb.append(", ");
						}
						appendParam(sb, nScope, Array.get(p, i));
					}
				} else {
					len = n;
				}
				if (nScope > 0) {
					sb.append("]");
				}
			} else {
				// Plain objects get no count header. A toString that starts with the prefix or
				// ends with the hex hash is replaced by a field dump, or by "<Type>@hash" when
				// depth is used up; any other toString is printed as is.
				pos = -1;
				String str = p.toString();
				String hash = Integer.toHexString(p.hashCode());
				if (str.startsWith(prefix) || str.endsWith(hash)){
					if (nScope > 0){
						appendObject(sb, nScope, p);  //normal object type
					} else //too deep
						sb.append(prefix).append(">@").append(hash);
				} else {
					sb.append(str);
				}
			}
			if (pos >= 0) sb.insert(pos, prefix + "[" + len + "]>");
		}	
		return sb;
	}

	public static StringBuilder appendType(StringBuilder sb, Object p) {
		if(sb == null){
			sb = new StringBuilder();
		}
		if(p == null){
			sb.append(NULL);
		} else { 
			// Unlike appendObject this uses the simple class name and never reads fields.
			sb.append("<").append(p.getClass().getSimpleName()).append(">@").append(Integer.toHexString(p.hashCode()));
		}
		return sb;
	}
	
	public static String eliminateExtension(String str)
	{
		String str2 = "";

		// Only a dot after the first character counts: "a/b.txt" gives "a/b", while "readme" or
		// ".profile" give an empty string.
		int nIndex = str.lastIndexOf( '.' );

		if( nIndex > 0 )
			str2 = str.substring( 0, nIndex );

		return str2;
	}

	public static String getExtension(String str)
	{
		String str2 = "";

		// Takes the text after the last dot, so "x.tar.gz" gives "gz"; no dot, or a dot only at
		// index 0, yields an empty string.
		int nIndex = str.lastIndexOf( '.' );

		if( nIndex > 0 )
			str2 = str.substring( nIndex + 1, str.length() );

		return str2;
	}

}
