/*
 * Single callback mapping a parameter array to a String response.
 */
package com.belravan.event;

public interface RequestListener {
    public String onRequest(String []params);
}
