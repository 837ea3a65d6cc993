package com.belravan.sdk.penlet.ui.editors.input;

/**
 * A listener to react to changes in input controls
 */
public interface IEditorListener {
  /**
   * Receives the editor whose content changed.
   */
  public void editorChanged(IEditor _editor);
}
