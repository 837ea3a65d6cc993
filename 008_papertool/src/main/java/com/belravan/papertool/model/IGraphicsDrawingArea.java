package com.belravan.papertool.model;

/**
 * Interface for drawingArea objects
 * 
 *  
 */
public interface IGraphicsDrawingArea extends IGraphicsElement {	
		
}
