/*
 * Names one variable by its ID and gives a description of it.
 */
package com.belravan.papertool.model;

 public interface IVariableDescriptor {
	 String getVariableId();
	 String getDescription();
}
