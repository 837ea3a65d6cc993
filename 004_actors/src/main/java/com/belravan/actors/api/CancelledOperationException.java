/*
 * Thrown by Future.get after cancel; catch blocks for InterruptedException also receive it.
 */
package com.belravan.actors.api;

public class CancelledOperationException extends InterruptedException {
}
