package com.belravan.papertool.model;

/**
 * Interface for rectangle shape objects
 */
public interface IRectangleShape extends IShape {

}
