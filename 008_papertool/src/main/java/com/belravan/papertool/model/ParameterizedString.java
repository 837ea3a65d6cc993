/*
 * Holds a template string plus maps of parameter values and descriptions. getResolvedString
 * substitutes the values through TextUtil.replace on each call, leaving the unresolved text
 * unchanged.
 */
package com.belravan.papertool.model;

import com.belravan.sdk.common.TextUtil;

import java.util.Map;

/**
 * An class that represents a parameterized string
 *
 */
public class ParameterizedString implements IParameterizedString {
	private String unresolved; 
	private Map<String, String> params; 
	private Map<String, String> desc;
	
	/**
	 * Both maps are stored by reference, so later changes to the caller's maps show up in resolved
	 * output.
	 */
	public ParameterizedString(String unresolved, Map<String, String> params, Map<String, String> paramDesc) {
		this.unresolved = unresolved; 
		this.params = params; 
		this.desc = paramDesc;
	}
	
	public Map<String, String> getParameters() {
		return this.params;
	}
	
	public String getResolvedString() {
		return TextUtil.replace(unresolved, params);
	}
	
	public String getUnresolvedString() {
		return unresolved;
	}
	
	/**
	 * Looks the name up in the description map as given.
	 */
	public String getParameterDescription(String param) {
		return desc.get(param);
	}
}
