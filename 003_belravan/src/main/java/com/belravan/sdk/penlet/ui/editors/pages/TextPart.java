/*
 * Shows the current locale setting's text resources in a three-column table of key, value and
 * locale. Users can edit the value column in place, add or remove entries with buttons, and the
 * table reloads when the locale changes. The Add and Remove handlers and the editing support all
 * change the MULTIPROPERTY_MESSAGE list of the container page's locale setting in place. Each then
 * marks the table dirty and hands the setting back to the ConfigurationEditor. The locale listener
 * rebuilds the table input from the newly selected setting.
 */
package com.belravan.sdk.penlet.ui.editors.pages;

import com.belravan.sdk.penlet.localization.LocaleSetting;
import com.belravan.sdk.penlet.localization.LocaleSettingChangedListener;
import com.belravan.sdk.penlet.localization.LocalizedProperty;
import com.belravan.sdk.penlet.localization.TextProperty;
import com.belravan.sdk.penlet.ui.editors.ConfigurationEditor;
import com.belravan.sdk.penlet.ui.editors.input.ActionTableEditor;
import com.belravan.sdk.penlet.ui.editors.input.SettingEditor;
import com.belravan.sdk.penlet.ui.editors.input.TableEditor;
import com.belravan.sdk.penlet.util.AddTextResourceDialog;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ICellEditorListener;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;

class TextPart extends Part {
	/**
	 * The column ids are looked up by name later, as in getColumn("value"). The Value column sits
	 * at index 1, which is the index the key handler passes to editElement.
	 */
	private static final TableEditor.ColumnDesc[] columns = {
		new TableEditor.ColumnDesc("property", "Key", 150, true, true),
		new TableEditor.ColumnDesc("value", "Value", 250, true, true),
		new TableEditor.ColumnDesc("locale", "Locale", 100, true, true)
	};
	/**
	 * This single table editor is shared by the button handlers, the editing support and the
	 * locale change listener.
	 */
	ActionTableEditor tableEditor = new ActionTableEditor(this, columns, 
			new LocalizedContentProvider(), new LocalizedLabelProvider());
	
	public TextPart(Composite parent, FormToolkit toolkit) {
		super(parent, toolkit, "Text list");
	}
	
	@Override
	public void initialize(final IManagedForm managedForm) {
		super.initialize(managedForm);
		
		//Create and set editor
		addEditor(tableEditor);
		// Only the Value column gets this editing support, so the Key and Locale cells stay
		// read-only.
		final GeneralEditingSupport support = new GeneralEditingSupport(tableEditor.getTableViewer());
		support.celleditor.addListener(new ICellEditorListener(){

			@Override
			public void applyEditorValue() {
				// Applying an edit moves the selection down one row and wraps at the end. For
				// example, with n = 3 and index 2, index becomes -1 and row 0 is selected.
				int index = tableEditor.getTableViewer().getTable().getSelectionIndex();
				int n = tableEditor.getTableViewer().getTable().getItemCount();
				if (index + 1 == n)
					index = -1;
				tableEditor.getTableViewer().getTable().setSelection(index + 1);
				
			}
			@Override
			public void cancelEditor() {
			}
			@Override
			public void editorValueChanged(boolean oldValidState,
					boolean newValidState) {
			}});
		tableEditor.getColumn("value").setEditingSupport(support);
		tableEditor.getTableViewer().getTable().addKeyListener(new KeyListener(){
			@Override
			public void keyPressed(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {

				// F2 or Enter opens the value cell of the first selected row. Nothing happens when
				// no row is selected.
				if (e.keyCode == SWT.F2 || e.keyCode == SWT.CR) {
					StructuredSelection selection = ((StructuredSelection)tableEditor.getTableViewer().getSelection());
					if (selection.getFirstElement() == null)
						return;
					tableEditor.getTableViewer().editElement(selection.getFirstElement(), 1);
				}
			}
			
		});

		
		//Set buttons' label
		tableEditor.getButton(tableEditor.ADD_BUTTON).setText("Add...");
		
		//Config events
		tableEditor.getButton(tableEditor.ADD_BUTTON).addSelectionListener(new SelectionListener(){

			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
				
			}

			@Override
			public void widgetSelected(SelectionEvent arg0) {
				LocaleSetting setting = getContainerPage().getLocaleSetting();
				// The list is the setting's own property list, changed in place, so an added entry
				// becomes part of the setting itself.
				List<LocalizedProperty> v = (List<LocalizedProperty>)setting.getProperty(LocaleSetting.MULTIPROPERTY_MESSAGE,false).getValue();
				
				String lastValue = "";
				String resourceKey;
				// The dialog reopens until the key is non-empty and unused, or until the user
				// cancels. lastValue carries the typed value into the next dialog, so it is not
				// lost after an error.
				while(true){
					AddTextResourceDialog dialog = new AddTextResourceDialog(Display.getCurrent().getActiveShell(), "Add Text Resource", false, "", lastValue);		
					if(dialog.open() == Dialog.CANCEL)
						return;
					
					resourceKey = dialog.getResourceKey().trim();
					lastValue = dialog.getResourceValue().trim();
					
					if(resourceKey .length()==0)
						MessageDialog.openError(Display.getCurrent().getActiveShell(), "Error", "The resource's key cannot be empty.");
					else{
						boolean f = false;
						// Uniqueness is checked only against this setting's list, by an exact
						// match on the trimmed key.
						for (LocalizedProperty p : v) { 
							if (p.getID().equals(resourceKey)){
								MessageDialog.openError(Display.getCurrent().getActiveShell(), "Error", "The resource's key already exists. Please choose an other key's value.");
								f=true;
								break;
							}
						}
						if(!f)
							break;
					}					
				}
				
				// The new property is created with the current setting as its locale.
				v.add(new TextProperty(new LocaleSetting.PropertyDescription(resourceKey), lastValue, setting));
				tableEditor.dirty();
				((ConfigurationEditor)getContainerPage().getEditor()).setLocaleSetting(setting);
				
			}
			
		});
		
		tableEditor.getButton(tableEditor.REMOVE_BUTTON).addSelectionListener(new SelectionListener(){

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				Object obj = tableEditor.getSelection();
				if (obj == null)
					return;
				TextProperty value = (TextProperty)obj;
				
				LocaleSetting setting = getContainerPage().getLocaleSetting();
				List<LocalizedProperty> v = (List<LocalizedProperty>)setting.getProperty(LocaleSetting.MULTIPROPERTY_MESSAGE,false).getValue();				
				
				
				// remove returns false when the selected object is not in this setting's list. The
				// error message attributes that case to another locale.
				if (v.remove(value))
				{
					tableEditor.dirty();
					((ConfigurationEditor)getContainerPage().getEditor()).setLocaleSetting(setting);
				}
				else{
					MessageDialog.openError(Display.getCurrent().getActiveShell(), "Error", "Cannot remove this resource because it belongs to another locale. Go to that locale to edit it.");
				}				
			}
			
		});
		
		// Entries cannot be reordered, so the Up and Down buttons are hidden.
		tableEditor.getButton(tableEditor.UP_BUTTON).setVisible(false);
		tableEditor.getButton(tableEditor.DOWN_BUTTON).setVisible(false);
			
		// The listener receives this table editor so it can refill and refresh it whenever the
		// locale setting changes.
		containerPage.addLocaleSettingChangeListener(new TextLocaleSettingChangedListener(tableEditor));
		
	}

	class GeneralEditingSupport extends EditingSupport {

		SettingEditor editor;
		CellEditor celleditor;
		
		public GeneralEditingSupport(ColumnViewer viewer) {
			super(viewer);
			editor = tableEditor;
			celleditor = new TextCellEditor((Composite)viewer.getControl());
		}
		
		/**
		 * Every row is editable, including rows whose value comes from another locale. Those rows
		 * are handled separately in setValue.
		 */
		protected boolean canEdit(Object element) {
			return true;
		}

		protected CellEditor getCellEditor(Object element) {
			return celleditor;
		}

		protected Object getValue(Object element) {
			LocalizedProperty property = (LocalizedProperty)element;
			Object result = property.getValue();
			
			// A null value becomes an empty string, so the text cell editor always gets a string.
			// The equals check in setValue also relies on this non-null result.
			if (result == null)
				result = "";
			return result;
		}

		protected void setValue(Object element, Object value) {
			LocalizedProperty property = (LocalizedProperty)element;
			LocaleSetting setting = getContainerPage().getLocaleSetting();
			
			// If the value is unchanged, nothing happens: the table is not marked dirty and the
			// selection does not move.
			if (!getValue(element).equals(value)){
				
				List<LocalizedProperty> v = (List<LocalizedProperty>)editor.getInput();
				// The index is taken before any list change, so the selection can advance relative
				// to the row just edited.
				int index = v.indexOf(element);
				
				// A property is edited in place only when it belongs to the current setting. An
				// empty value removes it from the setting's list instead of storing an empty
				// string.
				if (setting.equals(property.getLocale())) {
					//We are in the current locale and we just change the value
					String sValue = value.toString();
					if (sValue.length() ==0){
						//This property has been removed -> remove from the list
						List<LocalizedProperty> vi = (List<LocalizedProperty>)setting.getProperty(LocaleSetting.MULTIPROPERTY_MESSAGE,false).getValue();
						vi.remove(property);
					}
					else
						property.setValue(sValue);	
				}
				else {
					//We change the value that belongs to another locale. In this case we mask its value
					//with a new property in the current locale, unless the new value is empty.
					if (value.toString().length() != 0) {
						//Create a new property (so ID is the same) in the current locale with the new value
						List<LocalizedProperty> vi = (List<LocalizedProperty>)setting.getProperty(LocaleSetting.MULTIPROPERTY_MESSAGE,false).getValue();
						vi.add(new TextProperty(property.getPropertyDesciption(), value.toString(), setting));
						((ConfigurationEditor)getContainerPage().getEditor()).setLocaleSetting(setting);
					}
				}
				
				// These steps run whenever the value differed, even when nothing was stored, such
				// as an empty value on another locale's row.
				editor.dirty();
				getViewer().refresh();
				((ConfigurationEditor)getContainerPage().getEditor()).setLocaleSetting(setting);
				
				//Select the next item in the table
				int n = tableEditor.getTableViewer().getTable().getItemCount();
				if (n != 0) {
					// The selection advances to the next row and wraps. For example, index 4 with
					// n = 5 gives 0. If the element was not found in the input, index -1 also
					// gives 0.
					index = (index + 1) % n;
					tableEditor.getTableViewer().getTable().setSelection(index);
				}
			}
				
		}
	}

	class TextLocaleSettingChangedListener implements LocaleSettingChangedListener{
		
		/**
		 * This field holds the editor passed to the constructor and hides the outer part's field
		 * of the same name.
		 */
		TableEditor tableEditor = null;
		public TextLocaleSettingChangedListener(TableEditor tableEditor) {
			this.tableEditor = tableEditor;
		}
		
		@SuppressWarnings("unchecked")
		public void change(LocaleSetting oldLocalSetting,
				LocaleSetting currentLocalSetting) {
			// The input list is cleared and refilled in place, so the table editor keeps the same
			// list object. The old setting is ignored, and only currentLocalSetting supplies the
			// rows.
			List<LocalizedProperty> input = (List<LocalizedProperty>)tableEditor.getInput();
			input.clear();
			input.addAll(currentLocalSetting.getProperty(LocaleSetting.MULTIPROPERTY_MESSAGE).getMultipleProperty().getValues());
			tableEditor.refresh();
		}
		
	}	
	
}
