package com.belravan.papertool.model;

/**
 * Represents a software specific RGB Color value.
 * Marker interface.
 */
public interface IColor {

}
