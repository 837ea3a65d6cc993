package com.belravan.sdk.penlet.ui.editors.input;

import com.belravan.sdk.penlet.localization.LocaleSetting;
import com.belravan.sdk.penlet.localization.LocaleSettingChangedListener;
import com.belravan.sdk.penlet.localization.LocalizedProperty;
import com.belravan.sdk.penlet.ui.editors.pages.Part;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IMessageManager;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * TextEditor is a controller that maintains a one-line text field. Data type of its underlying
 * model must be a {@link LocalizedProperty}. A text that the validator refuses is not stored;
 * the validator's message is shown on the form until the text is valid again.
 */
public class TextEditor extends SettingEditor implements LocaleSettingChangedListener {

  /**
   * Decides whether a text may be stored in the model.
   */
  public interface Validator {
    boolean validate(String text);

    String getErrorMessage();
  }

  private Text text;
  private Validator validator;
  /** True while refresh() fills the field, so the change is not taken for an edit. */
  private boolean refreshing = false;

  public TextEditor(final Part part) {
    super(part);
  }

  public void setTextValidator(final Validator validator) {
    this.validator = validator;
  }

  @Override
  public void createContent(final Composite parentComposite, final FormToolkit toolkit) {
    toolkit.paintBordersFor(parentComposite);
    final GridLayout layout = new GridLayout();
    layout.marginHeight = 2;
    layout.marginWidth = 1;
    parentComposite.setLayout(layout);

    text = toolkit.createText(parentComposite, "", SWT.SINGLE);
    text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    text.addModifyListener(event -> {
      if (refreshing) return;
      final String value = text.getText();
      if (validator != null && !validator.validate(value)) {
        showError(validator.getErrorMessage());
        return;
      }
      showError(null);
      ((LocalizedProperty) getInput()).setValue(value);
      fireEditorChanged();
      if (!isDirty()) {
        setDirty(true);
      }
    });
    text.addFocusListener(new FocusAdapter() {
      @Override
      public void focusGained(final FocusEvent event) {
        setFocus();
      }
    });
  }

  private void showError(final String message) {
    final IMessageManager messages = getContainer().getContainerPage().getManagedForm().getMessageManager();
    if (message == null) {
      messages.removeMessage(this, text);
    } else {
      messages.addMessage(this, message, null, IMessageProvider.ERROR, text);
    }
  }

  @Override
  public boolean grabVerticalSpace() {
    return false;
  }

  @Override
  public void dispose() {
    text.dispose();
  }

  @Override
  public boolean isStale() {
    return false;
  }

  @Override
  public void refresh() {
    if (!hasInput() || input == null) return;
    refreshing = true;
    try {
      text.setText(String.valueOf(((LocalizedProperty) input).getValue()));
    } finally {
      refreshing = false;
    }
    showError(null);
    fireEditorChanged();
  }

  @Override
  public void setEnabled(final boolean enabled) {
    text.setEnabled(enabled);
  }

  @Override
  public void change(final LocaleSetting oldSetting, final LocaleSetting newSetting) {
    if (oldSetting.equals(newSetting)) return;

    // The outgoing locale keeps the text shown if it is valid, then the new locale's property is loaded.
    final LocalizedProperty oldInput = (LocalizedProperty) input;
    if (validator == null || validator.validate(text.getText())) {
      oldInput.setValue(text.getText());
    }
    input = newSetting.getProperty(oldInput.getPropertyDesciption());
    refresh();
  }
}
