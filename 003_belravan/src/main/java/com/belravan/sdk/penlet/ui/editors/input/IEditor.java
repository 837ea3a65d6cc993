package com.belravan.sdk.penlet.ui.editors.input;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * An interface for syntactical editor components that edit subparts of a
 * property
 */
public interface IEditor {
  /**
   * Expresses whether an editor is out-of-sync with backing information
   */
  boolean isStale();

  /**
   * Updates the editor's contents to reflect the backing data model
   */
  void refresh();

  /**
   * Tells whether the editor wants more vertical space, for formatting
   */
  boolean grabVerticalSpace();

  /**
   * Allows enabling/disabling in editor
   */
  void setEnabled(boolean enabled);

  /**
   * Deterministically disposes contained controls
   */
  void dispose();

  /*
   * Event Listeners
   */
  void addListener(IEditorListener _listener);

  /**
   * Registered listeners are notified through editorChanged when the editor's content changes.
   */
  void removeListener(IEditorListener _listener);

  /*
   * UI
   */
  void createContent(Composite _parentComposite, FormToolkit _toolkit);

  /*
   * Savable
   */
  boolean isDirty();

  /**
   * Commits the editor's changes to the model or discards them according to
   * isDirty()
   */
  void commit(boolean _onSave);

  /**
   * Notifies focus listeners; the object passed as source differs between implementations.
   */
  void setFocus();

}
