/*
 * Declares an empty class with no fields or methods.
 */
package com.belravan.papertool.model;

public class PageTemplateStrideSet {
}
