package com.belravan.penlet;

/**
 * The <code>PenletFeatures</code> interface is the global interface used to discover features the
 * <code>Penlet</code> may (or may not) have implemented.
 */
public interface PenletFeatures {
}
