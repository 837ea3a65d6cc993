/*
 * Holds a string with parameters in unresolved and resolved form, with values by key.
 */
package com.belravan.papertool.model;

import java.util.Map;

public interface IParameterizedString {
	String getResolvedString();
	String getUnresolvedString();
	Map<String, String> getParameters();
	String getParameterDescription(String key);
}
