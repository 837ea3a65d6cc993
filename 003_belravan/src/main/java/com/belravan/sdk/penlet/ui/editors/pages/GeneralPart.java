/*
 * Builds the "General Configuration" section. It holds five text editors, a lock checkbox, and a
 * table of localized properties whose value column is editable. A single focus listener forwards
 * focus from every editor to the registered PropertyFocusChangedListeners, such as the description
 * parts. When the root locale's use-for-group flag reads "true", name and version edits are copied
 * into the group name and version. Every editor, plus a listener that rebuilds the table,
 * registers with the container page for locale changes. initialize depends on containerPage from
 * Part already being set.
 */
package com.belravan.sdk.penlet.ui.editors.pages;

import com.belravan.sdk.penlet.localization.LocaleSetting;
import com.belravan.sdk.penlet.localization.LocaleSettingChangedListener;
import com.belravan.sdk.penlet.localization.LocalizedProperty;
import com.belravan.sdk.penlet.localization.TextProperty;
import com.belravan.sdk.penlet.resources.ErrorMessages;
import com.belravan.sdk.penlet.ui.editors.ConfigurationEditor;
import com.belravan.sdk.penlet.ui.editors.input.AbstractEditor;
import com.belravan.sdk.penlet.ui.editors.input.CheckboxEditor;
import com.belravan.sdk.penlet.ui.editors.input.IEditor;
import com.belravan.sdk.penlet.ui.editors.input.IEditorListener;
import com.belravan.sdk.penlet.ui.editors.input.SettingEditor;
import com.belravan.sdk.penlet.ui.editors.input.TableEditor;
import com.belravan.sdk.penlet.ui.editors.input.TextEditor;
import com.belravan.sdk.penlet.util.PenletProjectUtil;

import java.util.ArrayList;
import java.util.List;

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
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;

class GeneralPart extends Part {
    /**
     * Defines the table's three columns by id, caption and width. initialize later looks up the
     * "value" column by its id to attach the editing support.
     */
    private static final TableEditor.ColumnDesc columns[] = {
        new TableEditor.ColumnDesc("property", "Property", 100, false, false),
        new TableEditor.ColumnDesc("value", "Value", 150, true, false),
        new TableEditor.ColumnDesc("locale", "Locale", 100, true, false),
    };

    /**
     * The editors are created with this part as owner while the object is built. They only get
     * listeners and a place in the layout in initialize.
     */
    TextEditor penletNameEditor = new TextEditor(this);
    TextEditor penletClassnameEditor = new TextEditor(this);
    TextEditor penletDescEditor = new TextEditor(this);
    TextEditor penletCategoryEditor = new TextEditor(this);
    TextEditor penletVersionEditor = new TextEditor(this);
    CheckboxEditor lockEditor = new CheckboxEditor(this);
    TableEditor tableEditor = new TableEditor(
                this,
                columns,
                new LocalizedContentProvider(),
                new LocalizedLabelProvider()
    );
   
    /**
     * setData is called once, when the listener is registered, with this part. focusChanged is
     * called each time any editor reports focus, with that editor's property.
     */
    public interface PropertyFocusChangedListener {
        void setData(Object data);
        void focusChanged(Object property);
    }

    List<PropertyFocusChangedListener> focusChangeListeners = new ArrayList<PropertyFocusChangedListener>();

    public GeneralPart(Composite parent, FormToolkit toolkit) {
        super(parent, toolkit, "General Configuration");
    }

    @Override
    public void initialize(IManagedForm form) {
        super.initialize(form);

        // One shared instance serves all seven editors, so each focus change reaches the same
        // listener list.
        AbstractEditor.FocusListener editorFocusListener = new AbstractEditor.FocusListener() {
            public void focus(Object property) {
                firePropertyFocusChangedListerners(property);
            }
        };

        // The flag and both properties are read from the root locale of the edited property. The
        // flag's value is compared as a string, so it must print exactly "true". The group name is
        // copied from the stored penlet name property, not from the editor's text.
        penletNameEditor.addListener(new IEditorListener() {
            public void editorChanged(IEditor editor) {
                LocaleSetting locale = ((LocalizedProperty)penletNameEditor.getInput()).getLocale().getRoot();
                if (locale
                    .getProperty(LocaleSetting.PROPERTY_USE_PENLET_NAME_VERSION_FOR_GROUP)
                    .getValue().toString().equals("true")) {
                    LocalizedProperty property;
                    property = locale.getProperty(LocaleSetting.PROPERTY_GROUP_NAME);
                    property.setValue(locale.getProperty(LocaleSetting.PROPERTY_PENLET_NAME).getValue());
                }
            }
        });
        
        // This mirrors the name listener: when the flag is set, the penlet version is copied into
        // the group version.
        penletVersionEditor.addListener(new IEditorListener() {
            public void editorChanged(IEditor editor) {
                LocaleSetting locale = ((LocalizedProperty)penletVersionEditor.getInput()).getLocale().getRoot();
                if (locale
                    .getProperty(LocaleSetting.PROPERTY_USE_PENLET_NAME_VERSION_FOR_GROUP)
                    .getValue().toString().equals("true")) {
                    LocalizedProperty property;

                    property = locale.getProperty(LocaleSetting.PROPERTY_GROUP_VERSION);
                    property.setValue(locale.getProperty(LocaleSetting.PROPERTY_PENLET_VERSION).getValue());
                }
            }
        });
        
        penletNameEditor.addFocusListener(editorFocusListener);
        penletClassnameEditor.addFocusListener(editorFocusListener);
        penletDescEditor.addFocusListener(editorFocusListener);
        penletCategoryEditor.addFocusListener(editorFocusListener);
        penletVersionEditor.addFocusListener(editorFocusListener);
        lockEditor.addFocusListener(editorFocusListener);
        tableEditor.addFocusListener(editorFocusListener);
     
        
        // The error field keeps the message from the last failed validation. Before any failure it
        // is an empty string.
        penletVersionEditor.setTextValidator(new TextEditor.Validator() {
            String error = "";
            
            public boolean validate(String text) {
                if (PenletProjectUtil.isValidVersion(text))
                	return true;
                else {
                	error = ErrorMessages.getString("Error.invalidPenletVersion");
                	return false;
                }
            }
           
            public String getErrorMessage() {
                return error;
            }
        });
        
        // The order of the add calls sets the order of the rows on screen. The primary attributes
        // come first, then a separator, then the localized table.
        addLabel("Penlet's primary attributes:");
        addEditor("Penlet name", penletNameEditor, 20);
        addEditor("Classname", penletClassnameEditor, 20);
        addEditor("Description", penletDescEditor, 20);
        addEditor("Category", penletCategoryEditor, 20);
        addEditor("Version", penletVersionEditor, 20);
        addEditor("Locked",  lockEditor, 20);
        addSperator();
        addLabel("Penlet's localized attributes:");
        addEditor(tableEditor, 20);
        GeneralEditingSupport support = new GeneralEditingSupport(
                tableEditor,
                tableEditor.getTableViewer()
        );
        // After a cell value is applied, the selection moves to the next row and wraps around.
        // With 2 rows, applying at row 1 gives index -1, so row 0 is selected.
        support.celleditor.addListener(new ICellEditorListener() {
            public void applyEditorValue() {
                int index = tableEditor.getTableViewer().getTable().getSelectionIndex();
                if (index + 1 == tableEditor.getTableViewer().getTable().getItemCount()) 
                    index = -1;

                tableEditor.getTableViewer().getTable().setSelection(index + 1);
            }

			public void cancelEditor() {
			}

			public void editorValueChanged(boolean arg0, boolean arg1) {
			}
        });
        tableEditor.getColumn("value").setEditingSupport(support);
        // On key release, F2 or Enter opens an editor on column 1 (the value column) of the first
        // selected row. With nothing selected, the key does nothing.
        tableEditor.getTableViewer().getTable().addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent ke) {
            }

            public void keyReleased(KeyEvent ke) {
                if (ke.keyCode == SWT.F2 || ke.keyCode == SWT.CR) {
                    StructuredSelection selection = (StructuredSelection)tableEditor.getTableViewer().getSelection();
                    if (selection.getFirstElement() == null)
                        return;

                    tableEditor.getTableViewer().editElement(
                        selection.getFirstElement(), 
                        1
                    );
                }
            }
        });
        
        containerPage.addLocaleSettingChangeListener(penletNameEditor);
        containerPage.addLocaleSettingChangeListener(penletDescEditor);
        containerPage.addLocaleSettingChangeListener(penletCategoryEditor);
        containerPage.addLocaleSettingChangeListener(penletVersionEditor);
        containerPage.addLocaleSettingChangeListener(penletClassnameEditor);
        containerPage.addLocaleSettingChangeListener(lockEditor);
        // The table itself is not a locale listener, so this wrapper refills it when the locale
        // changes.
        containerPage.addLocaleSettingChangeListener(new GeneralLocaleSettingChangedListener(tableEditor));
    }

    /**
     * setData runs right away with this part, before any focus event can arrive.
     */
    public void addPropertyFocusChangedListener(PropertyFocusChangedListener listener) {
        focusChangeListeners.add(listener);
        listener.setData(this);
    }
   
    private void firePropertyFocusChangedListerners(Object property) {
        for (PropertyFocusChangedListener listener : focusChangeListeners)
            listener.focusChanged(property);
    }

    /**
     * Every row is editable, and all rows share one TextCellEditor created on the viewer's
     * control.
     */
    class GeneralEditingSupport extends EditingSupport {
        CellEditor celleditor;
        SettingEditor editor;
        
        public GeneralEditingSupport(SettingEditor editor, ColumnViewer viewer) {
            super(viewer);
            this.editor = editor;
            celleditor = new TextCellEditor((Composite)viewer.getControl());
        }
        
        protected boolean canEdit(Object arg0) {
            return true;
        }
        
        protected CellEditor getCellEditor(Object arg0) {
            return celleditor;
        }
        
        /**
         * A null value is shown as an empty string, so the text cell editor always gets a value to
         * display.
         */
        protected Object getValue(Object element) {
            LocalizedProperty property = (LocalizedProperty)element;
            Object value = property.getValue();

            return value == null ? "" : value;
        }
        
        /**
         * An unchanged value returns at once. If the row's property belongs to the current locale,
         * the trimmed value is stored. An exception is an empty menu name: in a non-root locale
         * the override is removed and the row is replaced with what getProperty now returns, while
         * in the root locale an error dialog is shown. If the property comes from another locale,
         * a non-empty untrimmed value is stored as a new TextProperty in the current locale. An
         * empty value in that case changes nothing.
         */
        protected void setValue(Object element, Object value) {
            LocalizedProperty property = (LocalizedProperty)element;
            LocaleSetting currentLocale = editor.getContainer().getContainerPage().getLocaleSetting();
            boolean needLock = false;

            if (property.getValue() != null &&
                property.getValue().equals(value))
                return;

            @SuppressWarnings("unchecked")
            int index = ((List)editor.getInput()).indexOf(element);
            if (currentLocale.equals(property.getLocale())) {
                String strValue = value.toString().trim(); 
                if (property.getPropertyDesciption().equals(LocaleSetting.PROPERTY_MENU_NAME) &&
                    strValue.length() == 0) {
                    if (!currentLocale.isRoot()) {
                        currentLocale.removeProperty(property.getPropertyDesciption());
                        LocalizedProperty newP = currentLocale.getProperty(
                                property.getPropertyDesciption()
                        );
                        ((TableEditor)editor).replaceItem(element, newP);
                    }
                    else {
                        MessageDialog.openError(Display.getCurrent().getActiveShell(), "Error",                 
                                        ErrorMessages.getString("Error.menuNameCannotBeEmpty"));
                        // Decrementing the index cancels the step forward below, so the selection
                        // stays on the rejected row. For example, at row 0 the index becomes -1,
                        // and (-1 + 1) % 2 = 0. needLock also skips marking the table dirty and
                        // refreshing it.
                        index--;
                        needLock = true;
                    }
                }
                else {
                    property.setValue(strValue);
                }
            }
            else {
                if (value.toString().length() != 0)
                    currentLocale.setProperty(
                        property.getPropertyDesciption(), 
                        new TextProperty(property.getPropertyDesciption(), value.toString(), currentLocale)
                    );
            }

            if (!needLock) {
                editor.dirty();
                getViewer().refresh();
            }

            ((ConfigurationEditor)GeneralPart.this.getContainerPage().getEditor()).setLocaleSetting(currentLocale);
            ((ConfigurationEditor)GeneralPart.this.getContainerPage().getEditor()).setFocus();

            // This moves the selection to the next row and wraps at the end. With 2 rows, editing
            // row 1 gives (1 + 1) % 2 = 0, so the first row is selected.
            index = (index + 1) % tableEditor.getTableViewer().getTable().getItemCount();
            tableEditor.getTableViewer().getTable().setSelection(index);
        }
    }

    /**
     * Refills the table for the new locale with two rows: the menu name first, then the sound.
     */
    class GeneralLocaleSettingChangedListener implements LocaleSettingChangedListener {
        TableEditor tableEditor = null;

        public GeneralLocaleSettingChangedListener(TableEditor tableEditor) {
            this.tableEditor = tableEditor;
        }

        public void change(LocaleSetting oldLocale, LocaleSetting newLocale) {
            tableEditor.setInput(new ArrayList<LocalizedProperty>()); 
            // The dirty flag is read before the rows are added and restored afterwards, so loading
            // them leaves the flag as it was.
            boolean isDirty = tableEditor.isDirty();
            tableEditor.addTableItem(newLocale.getProperty(LocaleSetting.PROPERTY_MENU_NAME));
            tableEditor.addTableItem(newLocale.getProperty(LocaleSetting.PROPERTY_SOUND));
            tableEditor.setDirty(isDirty);
        }
    }
}
