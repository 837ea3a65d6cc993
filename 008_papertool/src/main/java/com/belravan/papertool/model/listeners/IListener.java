package com.belravan.papertool.model.listeners;

/**
 * Something that listens to changes in information objects.
 *
 */
public interface IListener<EventType> {

  /**
   * Notifies the listener of the given event
   * 
   * @param event
   *            - the event describing the change
   */
  void handleEvent(EventType event);
}
