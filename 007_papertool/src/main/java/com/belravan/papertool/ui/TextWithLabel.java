package com.belravan.papertool.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Composite for in place control of Label and Text fields.  This class is useful for getters and setters methods.
 * If you don't want that just use a standard Label and Text setup
 */
public class TextWithLabel extends Composite {
    /**
     * Width hint in pixels, used for both the label and the text field.
     */
    public static final int STANDARD_LABEL_WIDTH = 85;

    private Label label;
    private Text text;
    private int  textStyle;

    /**
     * Create a new TextWithLabel.  A label and a text field are created, each with a fixed
     * width of 85 pixels.
     * @param parent Widget to parent this control
     * @param style Style for the text field, 0 for a single line bordered field
     */
    public TextWithLabel(Composite parent, int style) {
        super(parent, SWT.NULL);
        // A style of 0 means a single-line bordered field; SWT.NONE is 0 and adds nothing. Any
        // other style is passed through unchanged.
        textStyle = style == 0 ? SWT.NONE | SWT.SINGLE | SWT.BORDER : style;
        init();
    }

    private void init() {
        GridLayout layout = new GridLayout(2, false);
        // Zero margins let the pair line up with neighbouring controls when nested in another
        // layout.
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        setLayout(layout);

        label = new Label(this, SWT.NONE);
        GridData gd = new GridData(STANDARD_LABEL_WIDTH, SWT.DEFAULT);
        label.setLayoutData(gd);
        text = new Text(this, textStyle);
        text.setLayoutData(new GridData(STANDARD_LABEL_WIDTH, SWT.DEFAULT));
    }

    public void setCaption(String caption) { label.setText(caption); }
    public String getCaption() { return label.getText(); }
    public String getText() { return text.getText(); }
    public void setText(String string) {
        // Null is shown as an empty field, because SWT Text rejects null text.
        if (string == null) string = "";
        text.setText(string);
    }

    /**
     * @return Access the underlying text control
     */
    public Text getTextControl() { return text; }

    /**
     * Enable/disable the text and label components as if they were standard widgets
     * @param enabled <code>true</code> text and label enabled, <code>false</code> otherwise
     */
    public void setEnabled(boolean enabled) {
        // Only the two children change state; the composite's own enabled state is left as it was.
        text.setEnabled(enabled);
        label.setEnabled(enabled);
    }
    
    /**
    * Explicitly set the background for all widgets 
    * on this composite including children
    */
   public void setBackground(Color color)
   {
	   text.setBackground(color);
	   label.setBackground(color);
	   // The children are set explicitly, as well as the composite itself.
	   super.setBackground(color);
   }
}
