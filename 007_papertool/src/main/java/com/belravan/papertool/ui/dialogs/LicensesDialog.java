/*
 * Lists the licenses of an IAnotoDocument in a table, beside a property panel for the selected
 * license. Buttons and a context menu import, remove, export and return licenses. setDocument must
 * be called before the dialog opens, because createDialogArea and the actions read the document's
 * license manager. The import and remove paths both end in updateLicenses, which reloads the table
 * from the license manager and refreshes the remove button and the property panel. Pressing OK
 * closes the dialog, saves the document and, if an editor was given, resets its input; a save
 * failure goes to the shared error handler.
 */
package com.belravan.papertool.ui.dialogs;

import com.belravan.papertool.api.IFontManager;
import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.ILicense;
import com.belravan.papertool.ui.Activator;
import com.belravan.papertool.ui.PropertyListComposite;
import com.belravan.papertool.ui.PropertyListComposite.Entry;
import com.belravan.papertool.ui.actions.ExportLicenseAction;
import com.belravan.papertool.ui.actions.ReturnLicenseAction;
import com.belravan.papertool.ui.actions.UnlockDocumentAction;
import com.belravan.papertool.ui.editor.PaperEditor;
import com.belravan.papertool.ui.wizard.license.AssignLicenseWizard;
import com.belravan.sdk.error.core.ErrorHandlerActivator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;

/**
 * A dialog for managing licenses which allows to remove, import and export licenses
 * from the document.
 * 
 */
public class LicensesDialog extends Dialog {
	
	private IAnotoDocument document;
	private TableViewer licenses;

	private Button removeAllLicenses;
	private PropertyListComposite licenseProperties;
	private IAction unlockAction;
	private UnlockDocumentAction unlockActionHandler;
	private IAction assignAction;
	private ExportLicenseAction exportAction;
	private ReturnLicenseAction returnAction;
	private PaperEditor editor = null;
	
	public LicensesDialog(Shell parentShell) {
		super(parentShell);
	}
	
	/**
	 * The editor is optional; when supplied, its input is reset to the document after a successful
	 * save.
	 */
	public LicensesDialog(Shell parentShell, PaperEditor editor){
		this(parentShell);
		this.editor = editor;
	}
	
	/*
	 * This dialog can be resized.
	 */
	protected boolean isResizable(){
		return true;
	}

	public void setDocument(IAnotoDocument document) {
		this.document = document;
	}
	
    public Control createDialogArea(Composite parent)
    {
        Composite composite = parent;
        getShell().setText("Manage Document Licenses");
        composite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(3, false);
        composite.setLayout(layout);
        composite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		// SWT.SINGLE limits the table to one selected license, which the property panel and the
		// actions read as the first element.
		licenses = new TableViewer(composite, SWT.SINGLE | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		licenses.setContentProvider(new ArrayContentProvider());
		licenses.setLabelProvider(new LicenseLabelProvider());
		GridData data = new GridData(GridData.FILL, GridData.FILL, true, true);
		data.heightHint = 400; //prevent table from taking all the space
		data.widthHint = 300;
		// In the three-column grid, the table spans two columns and the property panel takes the
		// third.
		data.horizontalSpan = 2;
		licenses.getControl().setLayoutData(data);
		
		licenseProperties = new PropertyListComposite(composite, SWT.BORDER);
		licenses.addSelectionChangedListener(new ISelectionChangedListener(){
		    public void selectionChanged(SelectionChangedEvent event) {
		        IStructuredSelection sel = (IStructuredSelection)event.getSelection();
		        // An empty selection leaves the panel as it was; the panel is cleared only by
		        // updateLicenses.
		        if(!sel.isEmpty()){
		            licenseProperties.setEntries(getEntries((ILicense)sel.getFirstElement()));
		        }
            }		    
		});
		
		data = new GridData(GridData.FILL, GridData.FILL, true, true);
		data.widthHint = 360;
		// With a vertical span of 2, the panel covers both the table row and the button row
		// beneath it.
		data.verticalSpan = 2;
		
		licenseProperties.setLayoutData(data);
		
		Button b = new Button(composite, SWT.PUSH);
		b.setText("Import...");
		b.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// assignAction is assigned later in initActions, which runs before any click can
				// arrive. It only opens the wizard, which blocks until closed, so the table is
				// reloaded here afterwards.
				assignAction.run();
				updateLicenses();
			}
		});
		setButtonLayoutData(b);
		
		removeAllLicenses = new Button(composite, SWT.PUSH);
		removeAllLicenses.setText("Remove All");
		removeAllLicenses.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// unlockAction already calls updateLicenses after its handler runs.
				unlockAction.run();
			}
		});
		
		if (document.getLicenseManager().getLicenses().size() > 0) {
			licenses.setSelection(new StructuredSelection((Object) document.getLicenseManager()
					.getLicenses().get(0)));
		}
	
		// Actions are created after the table exists, because exportAction and returnAction use it
		// as their selection source. The menu is built last because it needs the actions.
		initActions();
		createMenu();
		
		updateLicenses();
		
		return composite;
    }
    
    private void initActions() {
		unlockActionHandler = new UnlockDocumentAction();
		unlockActionHandler.setDocument(document);
		unlockAction = new Action() {
			public void run() {
				unlockActionHandler.run();
				updateLicenses();
			}
		};
		unlockAction.setText("Remove All Licenses");
		
		assignAction = new Action() {
			public void run() {
				final AssignLicenseWizard wizard = new AssignLicenseWizard();
				wizard.setDocument(document);
				WizardDialog dialog = new WizardDialog(getShell(), wizard);
				dialog.open();
			}
		};
		assignAction.setText("Import...");
		
		exportAction = new ExportLicenseAction();
		exportAction.setText("Export Licenses...");
		exportAction.setSelectionProvider(licenses);

		returnAction = new ReturnLicenseAction(licenses);
		returnAction.setText("Return License...");
		
    }

    private void createMenu() {
		MenuManager mgr = new MenuManager("#PopupMenu");
		
		mgr.add(assignAction);	
		mgr.add(new Separator());
		mgr.add(unlockAction);
		mgr.add(new Separator());
		mgr.add(exportAction);
		mgr.add(returnAction);

		// The popup menu is attached to the table control, so these actions apply to the table's
		// selection.
		Menu menu = mgr.createContextMenu(licenses.getControl());
		licenses.getControl().setMenu(menu);
     }


	private void updateLicenses(){
		// toArray hands the ArrayContentProvider a new array, so later changes to the license list
		// show only after the next call.
		licenses.setInput(document.getLicenseManager().getLicenses().toArray());
		removeAllLicenses.setEnabled(document.getLicenseManager().getLicenses().size() > 0);
		
		// With nothing selected, getFirstElement returns null and getEntries returns an empty
		// array, which clears the panel.
		licenseProperties.setEntries(getEntries((ILicense)((IStructuredSelection)licenses.getSelection()).getFirstElement()));
	}
	
	protected Entry[] getEntries(ILicense license) {
	    
	    List entries = new ArrayList();
	    // A null license produces an empty entry array.
	    if ( license != null ) {
	        // skim through the license and add all entries
	        entries.add(new Entry("Name", license.getName()));
	        entries.add(new Entry("Owner",license.getOwner()));
	        entries.add(new Entry("Info", license.getInfo()));

	        // Separators split the entries into name/owner/info, dates, and page data groups.
	        entries.add( Entry.SEPARATOR );
	        
	        entries.add(new Entry("Created", license.getCreationDate()));
	        entries.add(new Entry("Expires", license.getExpireDate()));

	        entries.add( Entry.SEPARATOR );
	        
	        entries.add(new Entry("Number of Pages Left", Integer.valueOf(license.getTotalNbrOfPagesLeft())));
	        entries.add(new Entry("Page Width", Integer.valueOf(license.getPageWidth())));
	        entries.add(new Entry("Page Height", Integer.valueOf(license.getPageHeight())));

	        List ranges = license.getPageAddressRanges();
	        entries.add( new Entry("Number of pattern area ranges", Integer.valueOf(ranges.size()) ) );
	        // Ranges are numbered from 0. For example, two ranges produce a count entry of 2
	        // followed by "  Pattern area range #0" and "  Pattern area range #1".
	        for ( int i = 0; i < ranges.size(); i++ ) {
	            entries.add( new Entry("  Pattern area range #" + i, ranges.get(i) ) );
	        }
	    }
	    
	    return (Entry[])entries.toArray( new Entry[0] );
	}
    
	/**
	 * Set a single OK button
	 */
    public void createButtonsForButtonBar(Composite parent)
    {
       // Only this button is created, so okPressed and its save run only through it.
       createButton(parent, 0, IDialogConstants.OK_LABEL, true); //0 means "OK"::Default
    }
    
	/**
	 * Save the document here for the case where it was modified since the last save.
	 */
    protected void okPressed() {
		// The dialog is closed before saving. The save, editor refresh and error handling below
		// touch no dialog widgets.
		super.okPressed();
		try {
			document.save(new NullProgressMonitor());
			if(editor != null){
				editor.setInput(document);//set the editor's input to get refreshed information
			}
		} catch (IOException e) {
			// The error id and the document path are passed to the shared error handler for
			// reporting.
			ErrorHandlerActivator
			.getDefault()
			.getErrorHandler()
			.handleError("com.belravan.papertool.ui:cannotModifyDocument/1",
					e,
					new Object[]{document.getPath()});
		}
	}
    
    private final class LicenseLabelProvider extends LabelProvider implements ITableLabelProvider, IFontProvider {
    	public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {
			ILicense license = (ILicense)element;
			// Example: a test license named X is shown as "[Test license:] X"; any other license
			// shows just its name.
			String text = "" + ((license.isTestLicense())?"[Test license:] ":"") + license.getName();
			return text;
		}

		public Font getFont(Object element) {
			ILicense license = (ILicense)element;
			
			// Returning null keeps the table's default font for test licenses; every other license
			// gets a bold variant from the plug-in's font manager.
			IFontManager fm = Activator.getDefault().getFontManager();
			
			// a test license uses the default font, other licenses are bold
			return (license.isTestLicense()) ? null : fm.getVariant(null, SWT.BOLD, 0);
		}
    }

}
