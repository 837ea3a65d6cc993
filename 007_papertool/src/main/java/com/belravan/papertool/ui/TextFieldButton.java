package com.belravan.papertool.ui;

import com.belravan.papertool.ui.resources.PapertoolMessages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * Abstract class used to generate a button and update a text field associated with the button
 */
public abstract class TextFieldButton implements Listener {
    /**
     * These are the values getInsertionStyle may return. Any other value leaves the field text
     * unchanged, but the field still gets focus.
     */
    protected final static int INSERT = 1;
    protected final static int REPLACE = 2;
    private Text text;
    private Button button;
    private String buttonTextKey;
    /**
     * This remembers the enabled state requested before the button exists, and createButton
     * applies it.
     */
    private boolean bEnabled = true;
    private int style;

    /**
     * Instantiate a new TextFieldButton with the given style.
     * @param style Style for the button (valid styles defined in {@link SWT})
     */
    public TextFieldButton(int style) {
        this.style = style;
    }

    /**
     * Instantiate a new TextFieldButton with the given style.
     * @param style Style for the button (valid styles defined in {@link SWT})
     * @param buttonTextKey Message key of the label for the button
     */
    public TextFieldButton(int style, String buttonTextKey) {
        this(style);
        this.buttonTextKey = buttonTextKey;
    }

    public int getStyle() { return style; }

    /**
     * Assign the text field that will be changed as a result of this button
     * @param textField Assign text field
     */
    public void assignTextField(Text textField) {
        this.text = textField;
    }

    /**
     * Create a button for this helper.
     * @param parent Parent for this button
     * @return New button associated with this helper
     */
    public Button createButton(Composite parent) {
        // Each helper owns at most one button; later calls return the first one, whatever parent
        // they pass.
        if (button != null) return button;
        button = new Button(parent, style);
        // With the one-argument constructor the key is null, so such subclasses supply the label
        // by overriding getButtonText.
        button.setText(getButtonText());
        button.setEnabled(bEnabled);
        button.addListener(SWT.Selection, this);
        return button;
    }

    /**
     * @return Return the current text field assigned to this helper
     */
    public Text getAssignedTextField() {
        return text;
    }

    /**
     * Override this method if you need to generate a dynamic button label.  This method by default returns the message
     * for the key assigned in the constructor.
     * @return Label for the button
     */
    protected String getButtonText() {
        return PapertoolMessages.getString(buttonTextKey);
    }

    /**
     * Implement this method to programmatically generate a new string to display in the textfield. If null is returned then
     * no change will be made to the assigned text field.
     * @return New string to display in the associated text field, or null to make no change
     */
    protected abstract String buttonPressed();

    /**
     * Override this function to change the default insertion style.  This relates to whether the string returned from the pressed event
     * will either completely replace the text in the assigned text field or be inserted in place of the cursor (if a text selection exists
     * then the selection is replaced by the inserted text).
     * @return By default this function returns {@link #REPLACE} (causing a complete replacement of the field value).  You can also return
     *  {@link #INSERT} to have the value of the entire INSERT the text at the location of the current cursor.
     */
    protected int getInsertionStyle() { return REPLACE; }

    /**
     * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
     */
    public void handleEvent(Event event) {
        // Only selections from this helper's own button are handled.
        if (event.widget == button) {
            String path = buttonPressed();
            int style = getInsertionStyle();
            if (path != null) {
                if (style == INSERT) {
                    // Text is inserted at the start of the current selection and the inserted text
                    // is then selected. Inserting "abc" at offset 4 selects 4 to 7.
                    int start = text.getSelection().x;
                    text.insert(path);
                    text.setSelection(start, start + path.length());
                }
                else
                    if (style == REPLACE) {
                        text.setText(path);
                        // This puts the caret at the end of the replaced text.
                        text.setSelection(text.getText().length());
                    }
            }
            // Focus returns to the field even when buttonPressed returns null. A text field must
            // be assigned before the first press.
            text.setFocus();
        }
    }

    /**
     * Set the button to enabled or disabled
     * @param state <code>true</code> the button will be enabled otherwise it will be disabled
     */
    public void setEnabled(boolean state) {
        this.bEnabled = state;
        if (button != null)
            button.setEnabled(state);
    }

    /**
     * Return the enabled state of the button.
     * @return boolean flag indicating whether the button is enabled
     */
    public boolean getEnabled() {
        // Once the button exists, its own state is reported rather than the stored flag.
        if (button != null)
            return button.getEnabled();
        return bEnabled;
    }
}
