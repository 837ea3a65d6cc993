/*
 * A runtime-retained annotation carrying one required string, readable by reflection.
 */
package com.belravan.actors.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Await {
	public String value();
}
