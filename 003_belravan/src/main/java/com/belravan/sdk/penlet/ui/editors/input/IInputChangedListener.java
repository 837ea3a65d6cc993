package com.belravan.sdk.penlet.ui.editors.input;

/**
 * A listener to react to changes in Part
 */
public interface IInputChangedListener {
  /**
   * Receives the editor and its model before and after setInput; either model may be null.
   */
  void change(Object _editor, Object _oldInput, Object _newInput);
}
