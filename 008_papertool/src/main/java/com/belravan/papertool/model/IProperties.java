package com.belravan.papertool.model;

/**
 * Interface to get and set simple properties of an object. By properties, we
 * mean things like opacity, name, color, font attributes, etc. We do not refer
 * to a property-view style set equipped with a IPropertySource and etc..
 */

public interface IProperties {

}
