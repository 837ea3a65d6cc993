package com.belravan.papertool.model;

/**
 * Interface for ellipse shape objects
 * Note that, currently, only circles are implemented
 */
public interface IEllipseShape extends IShape {

}
