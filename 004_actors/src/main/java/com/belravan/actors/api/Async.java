package com.belravan.actors.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * This annotation marks interface methods to be invoked asynchronously.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Async {

}
