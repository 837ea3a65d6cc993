package com.belravan.sdk.penlet.ui.editors.input;

import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.penlet.ui.editors.ConfigurationEditor;
import com.belravan.sdk.penlet.ui.editors.pages.Part;

import java.util.ArrayList;
import java.util.List;

/**
 * The base class for editors mapping the model to a view for editing
 *
 * In general, derived classes either map model to widgets of a known type (as
 * below), or have the view hold a reference to the real model.
 *
 */
public abstract class SettingEditor extends AbstractEditor {
  public static Logger log = Logger.getLogger(SettingEditor.class);
  /**
   * Package-private; setInput notifies each entry in insertion order.
   */
  List<IInputChangedListener> inputChangedListeners = new ArrayList<IInputChangedListener>();

  /*
   * The model backing this editor or null if there is no backing model
   */
  protected Object input = null;
  /**
   * Hides the Object-typed field of AbstractEditor; getContainer returns this one, while the
   * inherited field stays null.
   */
  protected Part containerPart = null;

  private boolean isDirty = false;

  private boolean readonly = false;

  /**
   * Standard constructor
   *
   * @param part
   *          The part hosting this editor
   */
  public SettingEditor(final Part part) {
    this.containerPart = part;
  }

  @Override
  public void dispose() {
    input = null;
  }

  /**
   * Returns the editor's model
   */
  public Object getInput() {
    return input;
  }

  /**
   * Allows editors to have no input
   */
  public boolean hasInput() {
    // Always true here; subclasses may override it to allow having no input.
    return true;
  }

  /**
   * Sets the editor's model to _input
   * @param _input
   *          The new model
   */
  public void setInput(final Object _input) {
    final Object oldInput = this.input;
    this.input = _input;
    fireInputChangedListener(oldInput, _input);
  }

  @Override
  public Part getContainer() {
    return containerPart;
  }

  private void fireInputChangedListener(final Object oldInput, final Object newInput) {
    for (final IInputChangedListener listener : inputChangedListeners) {
      listener.change(this, oldInput, newInput);
    }
  }

  /**
   * Returns false and changes nothing when read-only.
   */
  public boolean dirty() {
    if (readonly) return false;
    setDirty(true);
    return true;
  }

  public boolean setDirty(final boolean isDirty) {
    if (readonly) return false;
    this.isDirty = isDirty;
    // The cast throws ClassCastException unless the page's editor is a ConfigurationEditor.
    final ConfigurationEditor configFormEditor = ((ConfigurationEditor) this.getContainer()
        .getContainerPage().getEditor());
    // Called on every successful call, also when the flag is being cleared.
    configFormEditor.configurationModified();
    return true;
  }

  @Override
  public boolean isDirty() {
    return isDirty;
  }

  public boolean isReadonly() {
    return readonly;
  }

  public void setReadonly(final boolean readonly) {
    this.readonly = readonly;
  }

  @Override
  public void commit(final boolean onSave) {
    // Only a save clears the dirty flag; commit(false) leaves it as is.
    if (onSave) {
      isDirty = false;
    }
  }

  @Override
  public void setFocus() {
    for (final FocusListener listener : focusListeners) {
      // Passes the model, not the editor, so focus listeners receive the edited object.
      listener.focus(input);
    }
  }

}
