package com.belravan.papertool.model;

/**
 * Interface for ClearPattern objects
 * 
 *  
 */
public interface IGraphicsClearPattern extends IGraphicsElement {

}
