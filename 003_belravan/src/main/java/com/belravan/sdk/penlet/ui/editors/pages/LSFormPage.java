/*
 * Base form page for the configuration editor: it holds the page's current LocaleSetting, tells
 * registered listeners when it changes, and adds locale tools to the form's toolbar.
 * createFormContent builds three toolbar entries: add a locale, remove locales, and a drop-down
 * that switches between the root locale and its predecessor locales. Switching, adding and
 * removing all go through the ConfigurationEditor's setLocaleSetting, then update the toolbar.
 * Dirty state combines the page's own flag with its managed parts, and commit and refresh are
 * passed on to every part.
 */
package com.belravan.sdk.penlet.ui.editors.pages;

import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.penlet.localization.LocaleSetting;
import com.belravan.sdk.penlet.localization.LocaleSettingChangedListener;
import com.belravan.sdk.penlet.ui.editors.ConfigurationEditor;
import com.belravan.sdk.penlet.ui.editors.input.ToolbarDropdownContributionItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Belravan form page. It implements several methods to manage locale settings and cooperate with 
 * Multi Locale Form Editor
 *
 */
public abstract class LSFormPage extends FormPage {
	
	/** Logger reference. */
	private Logger log = Logger.getLogger(this.getClass());
	
	//UI components
	protected Composite parent = null;
	protected FormToolkit toolkit = null;
	
	//Model
	protected LocaleSetting locale = null;
	/**
	 * Called in registration order by fireLocaleSettingChanged. Nothing removes entries, so
	 * listeners stay for the life of the page.
	 */
	protected List<LocaleSettingChangedListener> localeSettingListeners = new ArrayList<LocaleSettingChangedListener>();
	/**
	 * Page-level dirty flag, cleared by commit; isDirty also asks every managed part.
	 */
	protected boolean isDirty = false;
	
	private final String LOCALE_PREFIX = "Locale: ";
	private final String ADD_LOCALE_ACTION = "Add locale...";
	private final String REMOVE_LOCALE_ACTION = "Remove locale...";
	
	public LSFormPage(FormEditor editor, String id, String title) {
		super(editor, id, title);
	}
	
	
	/**
	 * Change name of locale to format "Locale: <locale>" to be shown on the toolbar's button
	 * @param locale
	 * @return
	 */
	private String transformLocaleSettingLabel(LocaleSetting locale) {
		// A locale named fr gives "Locale: fr".
		return LOCALE_PREFIX + locale.getLocaleName();
	}

	/**
	 * Initialize UI for a page.
	 * @param managedForm
	 */
	protected void createFormContent(IManagedForm managedForm) {
		// Toolkit and form body are stored in protected fields for subclasses that build their own
		// parts.
		this.toolkit = managedForm.getToolkit();
		this.parent = managedForm.getForm().getBody();
		
		this.toolkit.decorateFormHeading(managedForm.getForm().getForm());

		final IToolBarManager toolbarManager = managedForm.getForm().getToolBarManager();
		// The drop-down's first label, the menu and the remove action all use the editor's current
		// locale setting rather than this page's locale field.
		final ConfigurationEditor ce = (ConfigurationEditor) this.getEditor();
		
		//Locale selector
		final Action action = new Action(transformLocaleSettingLabel(ce.getCurrentLocaleSetting()), IAction.AS_DROP_DOWN_MENU) {};
		// The item id is this page's toString, so each page instance gets its own drop-down id.
		final ToolbarDropdownContributionItem localeSelector = new ToolbarDropdownContributionItem(action);
		localeSelector.setId(LSFormPage.this.toString());
		
		IMenuCreator menuCreator = new IMenuCreator() {
			private Menu menu;
			
			// One listener serves every menu item, because each item carries its LocaleSetting as
			// widget data.
			private final SelectionListener listener = new SelectionListener() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					LocaleSetting locale = (LocaleSetting) e.widget.getData();
					log.debug(LSFormPage.this + "Change to locale: " + locale);
					ce.setLocaleSetting(locale);
					toolbarManager.update(true);
				}

				@Override
				public void widgetDefaultSelected(SelectionEvent e) {
					
				}
			};
			
			@Override
			public void dispose() {
				if (menu != null && !menu.isDisposed()) {
					menu.dispose();
				}
				menu = null;
			}

			@Override
			public Menu getMenu(Control parent) {
				// The menu is rebuilt on every open, so locales added or deleted since the last
				// open show up; disposing first frees the previous menu.
				dispose();
				menu = new Menu(Display.getCurrent().getActiveShell(), SWT.POP_UP);
				LocaleSetting rootLocale = ce.getCurrentLocaleSetting().getRoot();
				List<LocaleSetting> predecessors = rootLocale.getAllPredecessorLocale(false);
				List<String> labels = new ArrayList<String>();
				for (LocaleSetting loc : predecessors) {
					labels.add(loc.getLocaleName());
				}				
				//Placeholder that sorts first and is replaced by the root locale
				labels.add("#");
				// '#' sorts before letters and underscore, the only characters the add action
				// accepts, so after sorting it is at index 0 and is overwritten with the root
				// name: predecessors fr and de give # de fr, then root, de, fr.
				Collections.sort(labels);
				labels.set(0, rootLocale.getLocaleName());
				for (String label : labels) {
					MenuItem menuItem = new MenuItem(menu, SWT.PUSH);
					// Each label, the root's own name included, is resolved through
					// getPredecessorLocale on the root.
					LocaleSetting locale = rootLocale.getPredecessorLocale(label);
					menuItem.setText(label);
					menuItem.setData(locale);
					menuItem.addSelectionListener(listener);
				}
				
				return menu;
			}

			@Override
			public Menu getMenu(Menu parent) {
				// Only the toolbar drop-down form is provided; asked for as a submenu it gives
				// nothing.
				return null;
			}			
		};
		
		// Relabels the drop-down whenever setLocaleSetting fires, whichever action started the
		// switch.
		this.addLocaleSettingChangeListener(new LocaleSettingChangedListener() {			
			@Override
			public void change(LocaleSetting oldSetting, LocaleSetting newSetting) {
				log.debug(LSFormPage.this + " - update localeSelector label to: " + newSetting);
				localeSelector.updateLabel(transformLocaleSettingLabel(newSetting));				
			}
		});
		
		action.setMenuCreator(menuCreator);
		
		//New locale action
		Action addLocaleAction = new Action(ADD_LOCALE_ACTION, IAction.AS_PUSH_BUTTON) {
			public void run() {
				super.run();
				
				String locale = "";
				// Prompts again until the trimmed name is non-empty and made only of letters and
				// underscores, or the user cancels; "  fr " is accepted as "fr".
				while (true) {
					InputDialog inputDlg = new InputDialog( Display.getCurrent().getActiveShell(),
							"Add locale", "Enter locale name",  "", null);
					int result = inputDlg.open();
					if (result == Dialog.CANCEL) {
						return;
					}
					
					locale = inputDlg.getValue().trim();
					
					if (locale.length() == 0) {
						MessageDialog.openError(Display.getCurrent().getActiveShell(), "Error", "Locale name must not be empty.");
					} else {
						if (locale.matches("[a-zA-Z_]*")) {
							break;
						} else {
							MessageDialog.openError(Display.getCurrent().getActiveShell(), "Error", "Locale name must contain only letters and underscores.");
						}						
					}					
				}
				
				// New locales are always added under the root; a null result means the name is
				// taken, and the current locale stays.
				LocaleSetting newLocale = getLocaleSetting().getRoot().addLocale(locale);
				if (newLocale != null) {
					ce.setLocaleSetting(newLocale);
					toolbarManager.update(true);
				} else {
					MessageDialog.openError(Display.getCurrent().getActiveShell(), "Error", "This locale already exists.");
				}
			}
		};
		
		// Multi-select list of locale names. values holds all offered names until the list widget
		// is disposed, and only the selected ones after that.
		class RemoveLocaleDialog extends Dialog {
			private Composite composite;			
			protected List<String> values = new ArrayList<String>();
			protected String title;
			private org.eclipse.swt.widgets.List itemList;			
			
			public RemoveLocaleDialog(Shell shell, String title) {
				this(shell, title, null);
			}
			
			public RemoveLocaleDialog(Shell shell, String title, List<String> values) {
				super(shell);
				this.title = title;
				if (values != null) {
					this.values.addAll(values);
				}
			}
			
			@Override
			protected Control createDialogArea(Composite parent) {
				getShell().setText(title);
				this.composite = (Composite) super.createDialogArea(parent);
				createUI(this.composite);				
				return this.composite;
			}
			
			protected void createUI(Composite parent) {
				GridData gd = new GridData(GridData.FILL_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.VERTICAL_ALIGN_CENTER);

			    GridLayout gridLayout = new GridLayout();
			    gridLayout.numColumns = 1;
			    gridLayout.makeColumnsEqualWidth = false;
			    gridLayout.marginWidth = 15;
			    gridLayout.marginHeight = 15;
				
				new Label(parent, SWT.NONE).setText("Select locales");

			    itemList = new org.eclipse.swt.widgets.List(parent, SWT.MULTI | SWT.BORDER);
				gd = new GridData();
				gd.horizontalAlignment = SWT.FILL;
				gd.horizontalSpan = 1;
				gd.grabExcessHorizontalSpace = true;
				gd.widthHint = 200;
			    itemList.setLayoutData(gd);
			    itemList.setItems(values.toArray(new String[0]));
			    
			    itemList.addDisposeListener(new DisposeListener() {
					@Override
					public void widgetDisposed(DisposeEvent e) {
						// The selection is copied while the widget is being disposed, because it
						// cannot be read once the dialog has closed; Arrays.asList gives a
						// fixed-size list.
						values = Arrays.asList(itemList.getSelection());
					}			    	
			    });
			}
			
			public List<String> getSelectedValues() {
				return this.values;
			}
			
		}
		
		//Remove locale action
		Action removeLocaleAction = new Action(REMOVE_LOCALE_ACTION, IAction.AS_PUSH_BUTTON) {
			public void run() {
				super.run();
				
				LocaleSetting rootLocale = ce.getCurrentLocaleSetting().getRoot();
				
				RemoveLocaleDialog inputDlg = new RemoveLocaleDialog(Display.getCurrent().getActiveShell(), 
						"Delete locales", rootLocale.getAllPredecessorLocaleStr(false));
				int result = inputDlg.open();
				// Only OK continues; a closed or cancelled dialog removes nothing.
				if (result != Dialog.OK) {
					return;
				}
				
				List<String> locales = inputDlg.getSelectedValues();
				if (locales.size() > 0) {
					boolean switchLocale = false;
					for (String locale : locales) {
						// Each selected name is resolved on the root and deleted; if one of them
						// is the current locale, the page moves away from it afterwards.
						rootLocale.getPredecessorLocale(locale).delete();
						if (locale.equals(ce.getCurrentLocaleSetting().getLocaleName())) {
							switchLocale = true;
						}
					}
					LocaleSetting currentLocale = ce.getCurrentLocaleSetting();
					// Falls back to the en locale, or to the root when getLocale gives null for
					// it; otherwise the current setting is set again.
					if (switchLocale) {
						//Switch to en
						currentLocale = rootLocale.getLocale("en");
						if (currentLocale == null) {
							currentLocale = rootLocale;
						}
					}					
					ce.setLocaleSetting(currentLocale);
					toolbarManager.update(true);
				}
			}
		};
	
		//Add actions to the toolbar
		toolbarManager.add(addLocaleAction);
		// Toolbar order is add, then remove, then the locale drop-down.
		toolbarManager.add(removeLocaleAction);
		toolbarManager.add(localeSelector);
		managedForm.getForm().setText(this.getTitle());
		managedForm.getForm().updateToolBar();
		
		log.debug(localeSelector.getLabel());
	}
	
	public void setLocaleSetting(LocaleSetting locale) {
		// Stores the new setting before firing, so listeners calling getLocaleSetting already see
		// it; the toolbar update afterwards redraws the relabelled drop-down.
		LocaleSetting oldLocale = this.locale;
		this.locale = locale;
		this.fireLocaleSettingChanged(oldLocale, locale);
		this.updateToolbar();
	}
	
	public LocaleSetting getLocaleSetting() {
		return this.locale;
	}
	
	/**
	 * Add locale setting changed listener 
	 * @param listener
	 */
	public void addLocaleSettingChangeListener(LocaleSettingChangedListener listener) {
		this.localeSettingListeners.add(listener);
	}
	
	/**
	 * Notify all changed listener when a locale setting has been changed.
	 * @param oldSetting
	 * @param newSetting
	 */
	private void fireLocaleSettingChanged(LocaleSetting oldSetting, LocaleSetting newSetting) {
		for (LocaleSettingChangedListener listener : this.localeSettingListeners) {
			listener.change(oldSetting, newSetting);
		}
	}
	
	/**
	 * Override {@link FormPage}'s isDirty() by return true if super returns true or ONE of the master part
	 * returns true
	 */
	public boolean isDirty() {
		// True if the base page, the page's own flag or any managed part is dirty; before the
		// managed form exists only the first two count.
		if (super.isDirty() || this.isDirty) { 			
			return true;
		} else {
			if (this.getManagedForm() != null) {
				for (IFormPart part : this.getManagedForm().getParts()) {
					if (part.isDirty()) {
						return true;
					}
				}
				return false;
			} else {
				return false;
			}
		}
	}
	
	/**
	 * Reset the dirty flag and commit all parts.
	 */
	public void commit() {
		// Clears only the page flag; each part's commit(true) handles its own state.
		this.isDirty = false;
		if (this.getManagedForm() != null) {
			for (IFormPart part : this.getManagedForm().getParts()) {		
				part.commit(true);		
			}
		}
	}
	
	@Override
	public void setFocus() {
		super.setFocus();
		this.updateToolbar();
	}
	
	/**
	 * Request to update toolbar on top
	 */
	private void updateToolbar() {
		// Does nothing before the managed form exists.
		if (this.getManagedForm() != null) {
			this.getManagedForm().getForm().getToolBarManager().update(true);
		}
	}
	
	/**
	 * Same as refresh(false): parts are refreshed without being marked stale first.
	 */
	public void refrest() {
		this.refresh(false);
	}
	
	public void refresh(boolean markStale) {
		if (this.getManagedForm() != null) {
			if (markStale) {
				// Every managed part must be a Part, since each is cast before markStale; the
				// managed form is then refreshed either way.
				for (IFormPart part : this.getManagedForm().getParts()) {
					((Part)part).markStale();
				}
			}
			this.getManagedForm().refresh();
		}
	}
}
