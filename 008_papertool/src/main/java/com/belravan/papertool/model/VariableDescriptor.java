/*
 * Pairs a variable id with a description for display, where toString shows the id between percent
 * signs.
 */
package com.belravan.papertool.model;

public class VariableDescriptor implements IVariableDescriptor {
	private String id;
	private String desc;

	public VariableDescriptor(String id, String desc) {
		super();
		this.id = id;
		this.desc = desc;
	}

	public String getDescription() {
		return desc;
	}

	public String getVariableId() {
		return id;
	}
	
	/**
	 * For id "x" and description "name", this yields "%x% - name".
	 */
	public String toString() {
		return new StringBuilder().append('%').append(id).append("% - ").append(desc).toString();
	}
}
