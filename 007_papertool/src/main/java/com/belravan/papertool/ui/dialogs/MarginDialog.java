/*
 * Edits four page margins, kept as integers in AU, through four unit fields. setMargins must run
 * before the dialog opens, because createDialogArea fills the fields from the stored array. Each
 * keystroke revalidates all four fields, toggles the OK button, and, if all are valid, converts
 * every field back into the array, which getMargins wraps in a new PageMargins.
 */
package com.belravan.papertool.ui.dialogs;

import com.belravan.papertool.model.CompositeValidatable;
import com.belravan.papertool.model.IValidatable;
import com.belravan.papertool.model.PageMargins;
import com.belravan.papertool.ui.UnitField;
import com.belravan.papertool.units.IPaperUnits;
import com.belravan.papertool.units.Quantity;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class MarginDialog extends Dialog {

    /**
     * Margins in AU, ordered left, right, top, bottom; null until setMargins is called.
     */
    private int[] marginsInAu;
    private UnitField left;
    private UnitField right;
    private UnitField top;
    private UnitField bottom;
    /**
     * Combines the four fields so a single validate call checks all of them and returns the first
     * error or null.
     */
    private CompositeValidatable validatable;

    public MarginDialog(Shell parent) {
        super(parent);
    }

    @Override
    public Control createContents(Composite parent) {
        // super.createContents builds the dialog area and then the button bar, so this is the
        // first point where OK exists and can be disabled for invalid starting values.
        Control contents = super.createContents(parent);
        validate();
        return contents;
    }

    @Override
    public Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        getShell().setText("Set Page Margins");

        Label label = new Label(area, SWT.NONE);
        label.setText("Page Margins");
        
        left = new UnitField(area, UnitField.PRIMARY_FIELD);
        left.setCaption("Left:");

        right = new UnitField(area, UnitField.PRIMARY_FIELD);
        right.setCaption("Right:");

        top = new UnitField(area, UnitField.PRIMARY_FIELD);
        top.setCaption("Top:");

        bottom = new UnitField(area, UnitField.PRIMARY_FIELD);
        bottom.setCaption("Bottom:");
        
        validatable = new CompositeValidatable(new IValidatable[]{left, right, top, bottom});
        updateFields();
        // Listeners are attached after updateFields, so filling in the starting values does not
        // write back into the array.
        addListener(left);
        addListener(right);
        addListener(top);
        addListener(bottom);
        return area;
    }

    private void addListener(UnitField f) {
        // Only the field's first text control is watched; any edit rewrites all four margins, and
        // an invalid entry leaves the array at its last valid values.
        f.getTextControls()[0].addListener(SWT.Modify, new Listener() {
            @Override
            public void handleEvent(Event event) {
                if (validate() == null) {
                    updateModel();
                }
            }
        });
        
    }

    // margin indices: 0 = left, 1 = right, 2 = top, 3 = bottom
    private void updateFields() {
        updateField(left, 0);
        updateField(right, 1);
        updateField(top, 2);
        updateField(bottom, 3);
    }

    private String validate() {
        String error = validatable.validate();
        // The OK button is null while createDialogArea is still running, hence the check.
        Button okButton = getButton(IDialogConstants.OK_ID);
        if (okButton != null) {
            okButton.setEnabled(error == null);
        }
        return error;
    }
    
    private void updateModel() {
        updateModel(left, 0);
        updateModel(right, 1);
        updateModel(top, 2);
        updateModel(bottom, 3);
    }
    
    private void updateModel(UnitField f, int index) {
        // Converts the field's quantity to AU and rounds to the nearest integer, e.g. 12.6 AU
        // becomes 13 and 12.4 becomes 12.
        marginsInAu[index] = (int) Math.round(f.getValue().convertTo(IPaperUnits.AU).getAmount());
    }
    
    private void updateField(UnitField f, int index) {
        f.setValue(new Quantity(marginsInAu[index], IPaperUnits.AU));
    }

    /**
     * Copies the margins so the dialog writes into its own array, not into the one getMargins
     * returned.
     */
    public void setMargins(PageMargins margins) {
        int[] original = margins.getMargins();
        marginsInAu = new int[original.length];
        System.arraycopy(original, 0, marginsInAu, 0, original.length);
    }

    /**
     * Values are written as they are typed, so this reflects the last valid edit whether the
     * dialog ended with OK or not.
     */
    public PageMargins getMargins() {
        return new PageMargins(marginsInAu);
    }

}
