package com.belravan.sdk.penlet.ui.editors.input;

import java.util.Collection;
import java.util.HashSet;

public abstract class AbstractEditor implements IEditor {
  protected Object containerPart = null;

  /** Implements the observer pattern for changes within an editor widget */
  private Collection<IEditorListener> listeners = new HashSet<IEditorListener>();

  /** Event listener for focus event */
  public interface FocusListener {
    void focus(Object source);
  }

  /** Event listener list for focus event **/
  protected Collection<FocusListener> focusListeners = new HashSet<FocusListener>();

  @Override
  public void addListener(final IEditorListener listener) {
    listeners.add(listener);
  }

  @Override
  public void removeListener(final IEditorListener listener) {
    listeners.remove(listener);
  }

  /**
   * A notification that an editor change has occurred
   */
  protected void fireEditorChanged() {
    // Listeners sit in a HashSet, so each is notified once however often it was added, and in no
    // fixed order.
    for (final IEditorListener listener : listeners) {
      listener.editorChanged(this);
    }
  }

  public Object getContainer() {
    return containerPart;
  }

  public void addFocusListener(final FocusListener listener) {
    focusListeners.add(listener);
  }

  @Override
  public void setFocus() {
    // Passes this editor as the focus source; SettingEditor overrides this to pass its input
    // instead.
    for (final FocusListener listener : focusListeners) {
      listener.focus(this);
    }
  }

}
