/*
 * Event value holding, in one final field, the disposed object given at construction.
 */
package com.belravan.papertool.model.listeners;

public class DisposeEvent {

  public final Object disposed;

  public DisposeEvent(Object disposed) {
    this.disposed = disposed;
  }
}
