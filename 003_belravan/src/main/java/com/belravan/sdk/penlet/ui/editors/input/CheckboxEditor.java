/*
 * Shows a LocalizedProperty's string value as a checkbox and writes clicks back into it.
 * createContent builds the checkbox and wires its events. A selection stores "true" or "false" in
 * the property, notifies editor listeners and marks the editor dirty, while focus gain and mouse
 * movement both raise a focus event carrying the model. refresh pushes the model's value into the
 * widget. On a locale switch, change saves the current state into the old property before loading
 * the matching property of the new setting. createContent must run before refresh, setEnabled,
 * dispose or change, since all of them use the checkbox.
 */
package com.belravan.sdk.penlet.ui.editors.input;

import com.belravan.sdk.penlet.localization.LocaleSetting;
import com.belravan.sdk.penlet.localization.LocaleSettingChangedListener;
import com.belravan.sdk.penlet.localization.LocalizedProperty;
import com.belravan.sdk.penlet.ui.editors.pages.Part;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * CheckboxEditor is a controller that maintains an checkbox. Data type of
 * its underlying model must be a {@link LocalizedProperty}.
 *
 * Internally, LocalizedProperty stores values as {@link String}. A value of
 * "true" in the model means checked, "false" means unchecked.
 *
 */
public class CheckboxEditor extends SettingEditor implements LocaleSettingChangedListener {
  private Button checkbox;

  /**
   * Constructor: creates a checkbox editor
   * @param part
   */
  public CheckboxEditor(final Part part) {
    super(part);
  }

  @Override
  public void createContent(final Composite parentComposite, final FormToolkit toolkit) {

    toolkit.paintBordersFor(parentComposite);
    final GridLayout glSectionDialog = new GridLayout();
    glSectionDialog.marginTop = 0;
    glSectionDialog.marginLeft = 0;
    glSectionDialog.marginBottom = 0;
    glSectionDialog.marginRight = 0;
    glSectionDialog.marginHeight = 2;
    glSectionDialog.marginWidth = 1;
    glSectionDialog.horizontalSpacing = 5;
    parentComposite.setLayout(glSectionDialog);

    checkbox = toolkit.createButton(parentComposite, "", SWT.CHECK);
    checkbox.addSelectionListener(new SelectionListener() {

      @Override
      public void widgetDefaultSelected(final SelectionEvent event) {
      }

      @Override
      public void widgetSelected(final SelectionEvent event) {
        // Update model
        LocalizedProperty lp = (LocalizedProperty) getInput();
        lp.setValue(checkbox.getSelection() ? "true" : "false");
        fireEditorChanged();

        // Update dirty state
        if (!isDirty()) {
          // setDirty notifies the configuration editor every time it runs, so it is only called on
          // the first change after a clean state.
          setDirty(true);
        }
      }

    });

    checkbox.addFocusListener(new org.eclipse.swt.events.FocusListener() {

      @Override
      public void focusGained(final FocusEvent event) {
        // Goes through the overridden setFocus, so focus listeners receive the model object rather
        // than this editor.
        setFocus();
      }

      @Override
      public void focusLost(final FocusEvent event) {
      }

    });
    checkbox.addMouseMoveListener(new MouseMoveListener() {

      @Override
      public void mouseMove(final MouseEvent event) {
        // Hovering counts as focus too, so focus listeners follow the pointer.
        setFocus();
      }
    });
  }

  @Override
  public boolean grabVerticalSpace() {
    // A single checkbox needs no extra height.
    return false;
  }

  @Override
  public void dispose() {
    // Only the widget is disposed, and the input field is left as it is.
    checkbox.dispose();
  }

  @Override
  public boolean isStale() {
    return false;
  }

  @Override
  public void refresh() {
    // hasInput as defined in SettingEditor always returns true, so this check passes unless a
    // subclass overrides it.
    if (!hasInput()) return;

    String stateString = ((LocalizedProperty) input).getValue().toString();
    // Matching ignores case, so "TRUE" checks the box. Any other text, such as "yes", leaves the
    // current selection untouched.
    if (stateString.equalsIgnoreCase("true")) {
      checkbox.setSelection(true);
    } else if (stateString.equalsIgnoreCase("false")) {
      checkbox.setSelection(false);
    }
    // Listeners are notified even when the selection did not change.
    fireEditorChanged();
  }

  @Override
  public void setEnabled(final boolean enabled) {
    assert checkbox != null;
    checkbox.setEnabled(enabled);
  }

  @Override
  public void setFocus() {
    super.setFocus();
  }

  @Override
  public void change(final LocaleSetting oldSetting, final LocaleSetting newSetting) {
    // Fires when there's a change in locale setting
    if (oldSetting.equals(newSetting)) return;

    // Set old value
    final LocalizedProperty oldInput = (LocalizedProperty)input;
    // The widget may hold an unsaved click, so its state is written to the outgoing locale's
    // property before input is replaced.
    oldInput.setValue(checkbox.getSelection() ? "true" : "false");

    // Get new value
    input = newSetting.getProperty(oldInput.getPropertyDesciption());
    // The new property is found by the old one's description, and refresh then copies its value
    // into the checkbox.
    refresh();
  }
}
