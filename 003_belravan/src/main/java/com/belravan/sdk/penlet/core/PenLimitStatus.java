/*
 * Serializable pair of a pen count and pen ID array, both starting empty. The fixed
 * serialVersionUID keeps previously written status files readable.
 */
package com.belravan.sdk.penlet.core;

import java.io.Serializable;

class PenLimitStatus implements Serializable { 
	
  	private static final long serialVersionUID = -9137388452242032299L;
  	
	public int CurrentPen = 0;
	public String[] PenIDs = {};
			
}
