package com.belravan.papertool.model.listeners;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A list of listeners which are notified of changes in the model.
 */
public class ChangeListenerList<EventType> {

  /**
   * The list of listeners
   */
  private CopyOnWriteArrayList<IListener<EventType>> listeners = new CopyOnWriteArrayList<IListener<EventType>>();

  /**
   * Whether the listener list is active
   */
  private boolean active = true;

  /**
   * Adds the given listener
   * 
   * @param listener
   */
  public void addListener(IListener<EventType> listener) {
    // Duplicates are ignored, so a listener added twice still gets each event only once.
    if(listeners.contains(listener))
      return;
    listeners.add(listener);
  }

  /**
   * Removes the given listener
   * 
   * @param property
   */
  public void removeListener(IListener<EventType> property) {
    listeners.remove(property);
  }

  /**
   * Notifies all listeners of the given change
   * 
   * @param input
   */
  public void notifyListeners(EventType input) {
    if(!active)
      return;

    // The copy-on-write list iterates over a snapshot, so listeners may add or remove listeners
    // while an event is being delivered.
    for(IListener<EventType> listener : listeners) {
      // A throwing listener is logged and skipped, so the remaining listeners still get the event.
      try {
        listener.handleEvent(input);
      } catch(Throwable t) {
        t.printStackTrace();
      }
    }
  }

  /**
   * Removes all listeners
   */
  public void clear() {
    this.listeners.clear();
  }

  /**
   * Sets this listener list to be active or inactive. If the list is inactive, no events are sent
   * 
   * @param active
   */
  public void setActive(boolean active) {
    this.active = active;
  }
}
