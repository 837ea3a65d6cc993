package com.belravan.papertool.model;

/**
 * Interface for box objects
 * 
 *  
 */
public interface IGraphicsBox extends IGraphicsElement {

}
