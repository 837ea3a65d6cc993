/*
 * Expands %name% placeholders in text from a map of values. replace starts innerReplace at level
 * 0. It scans for pairs of percent signs and looks up the enclosed name. It then expands the found
 * value again, one level deeper, and passes it to format when the token carries a ":pattern"
 * suffix. "%%" gives a literal percent sign, and unknown names stay as written.
 */
package com.belravan.sdk.common;

import java.text.DecimalFormat;
import java.util.Map;

public class TextUtil
{
	public static String replace(String text, Map<String, String> map){
		if (text == null) { return null; }
		return innerReplace(text, map, 0).toString();
	}
	
	private static StringBuffer innerReplace(String text, Map<String, String>pmap, int nLevel) {
		// A value that refers back to itself, such as a mapped to "%a%", keeps recursing until
		// level 13 throws.
		if (nLevel > 12) { throw new IllegalArgumentException("Cyclic parameters"); }
		StringBuffer sb = new StringBuffer();
		char [] coll = text.toCharArray();
		boolean bFound = false;
		int beginIndex = 0;
		for(int i = 0; i < coll.length; ++i) {
			if('%' == coll[i]) {
				if(false == bFound) {//begin
					bFound = true;
					beginIndex = i;
				} else {//end
					bFound = false;
					String pname = text.substring(beginIndex + 1, i);
					if(0 == pname.length()){
						sb.append("%");
					} else {
						String format = null;
						if(-1 != pname.indexOf(':')){
							// Splits only at the first colon, so "n:#,###" gives the name n and
							// the pattern "#,###".
							String [] sary = pname.split(":", 2);
							pname = sary[0];
							format = sary[1];
						}
						String v = pmap.get(pname);
						if(null != v) {
							// values containing ':' are skipped
							if(-1 == v.indexOf(':')){
								v = innerReplace(v, pmap, nLevel + 1).toString();
								sb.append(format(new StringBuffer(v), format));
							}
						} else {
							sb.append('%').append(pname).append('%');
						}
					}
				}
			} else if(false == bFound) {
				// Characters after an unmatched opening percent sign are never appended, so "a %b"
				// yields "a ".
				sb.append(coll[i]);
			}
		}
		return sb;
	}
	private static StringBuffer format(StringBuffer str, String formatter){
		if(null == formatter) {
			return str;
		}
		try {
			DecimalFormat df = new DecimalFormat(formatter);
			// Values are formatted only when they parse as a long, e.g. "1234567" with "#,###"
			// gives "1,234,567"; any parse or pattern failure returns the value unchanged.
			str = new StringBuffer(df.format(Long.parseLong(str.toString())));
		} catch(Exception e) {
		}
		return str;
	}
	
	public static String yn(boolean b) {
		return (b?"Yes":"No");
	}
	
	public static String tf(boolean b) {
		return (b?"True":"False");
	}
	
	public static String onoff(boolean b) {
		return (b?"On":"Off");
	}

}
