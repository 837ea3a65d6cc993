/*
 * Saves and restores a subclass's widget state to IDialogSettings by reflection, keyed by field
 * name. Only public fields of the runtime class (inherited ones included) whose declared type is
 * exactly Button, TextWithLabel, NumberWithLabel or Text take part. Buttons are stored as their
 * boolean selection and the text widgets as their text. Both methods need the widgets to exist:
 * loadSettings after they are created, saveSettings before they are disposed.
 */
package com.belravan.papertool.ui.dialogs;

import com.belravan.papertool.ui.NumberWithLabel;
import com.belravan.papertool.ui.TextWithLabel;

import java.lang.reflect.Field;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class PersistedDialog extends Dialog {

	protected PersistedDialog(Shell parentShell) {
		super(parentShell);
	}
	
	void saveSettings(IDialogSettings settings){
		// getFields returns public fields only, so a private or protected widget field is never
		// persisted.
		Field[] allFields = this.getClass().getFields();
		try {
			for(int i=0; i<allFields.length; i++){
				// Types are compared with equals, so a field declared as a subclass or supertype
				// of these widget types is skipped.
				if(allFields[i].getType().equals(Button.class)){
					Button widget = (Button) allFields[i].get(this);
					// A button is saved as its selection flag, which covers check boxes and radio
					// buttons.
					settings.put(allFields[i].getName(), widget.getSelection());
				} else if (allFields[i].getType().equals(TextWithLabel.class)){
					TextWithLabel widget = (TextWithLabel) allFields[i].get(this);
					settings.put(allFields[i].getName(), widget.getText());
				} else if (allFields[i].getType().equals(NumberWithLabel.class)){
					NumberWithLabel widget = (NumberWithLabel) allFields[i].get(this);
					settings.put(allFields[i].getName(), widget.getText());
				} else if (allFields[i].getType().equals(Text.class)){
					Text widget = (Text) allFields[i].get(this);
					settings.put(allFields[i].getName(), widget.getText());
				} 
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
	
	void loadSettings(IDialogSettings settings){
		// Must run after the widgets are created; a null field throws a NullPointerException,
		// which neither catch handles.
		Field[] allFields = this.getClass().getFields();
		try {
			for(int i=0; i<allFields.length; i++){
				if(allFields[i].getType().equals(Button.class)){
					Button widget = (Button) allFields[i].get(this);
					// A button is always set from the stored value, while the text branches below
					// write only when the key exists, so defaults survive until a first save.
					widget.setSelection(settings.getBoolean(allFields[i].getName()));
				} else if (allFields[i].getType().equals(TextWithLabel.class)){
					TextWithLabel widget = (TextWithLabel) allFields[i].get(this);
					if (settings.get(allFields[i].getName()) != null)
						widget.setText(settings.get(allFields[i].getName()));
				} else if (allFields[i].getType().equals(NumberWithLabel.class)){
					NumberWithLabel widget = (NumberWithLabel) allFields[i].get(this);
					if (settings.get(allFields[i].getName()) != null)
						widget.setText(settings.get(allFields[i].getName()));
				} else if (allFields[i].getType().equals(Text.class)){
					Text widget = (Text) allFields[i].get(this);
					if (settings.get(allFields[i].getName()) != null)
						widget.setText(settings.get(allFields[i].getName()));
				} 
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
}
