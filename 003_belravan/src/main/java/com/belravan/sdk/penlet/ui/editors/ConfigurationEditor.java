/*
 * Multi-page form editor for a penlet project's configuration, where the pages show the settings
 * of one locale taken from a hierarchy loaded from the project. init resolves the project nature,
 * loads the locales and registers listeners. addPages creates the pages and picks the starting
 * locale, and setLocaleSetting pushes the chosen locale to every page. The resource listener only
 * records changes to the resource folder, build.properties or .pproject; setFocus acts on them
 * later by offering a reload. doSave commits through the root locale and sets selfChange, so its
 * own file writes do not prompt a reload.
 */
package com.belravan.sdk.penlet.ui.editors;

import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.penlet.core.PenletProject;
import com.belravan.sdk.penlet.localization.LocaleSetting;
import com.belravan.sdk.penlet.ui.editors.pages.AdvancedPage;
import com.belravan.sdk.penlet.ui.editors.pages.AudioPage;
import com.belravan.sdk.penlet.ui.editors.pages.ImagePage;
import com.belravan.sdk.penlet.ui.editors.pages.LSFormPage;
import com.belravan.sdk.penlet.ui.editors.pages.PropertiesPage;
import com.belravan.sdk.penlet.ui.editors.pages.TextPage;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.editor.FormEditor;

/**
 * This editor implements Penlet Configuration Editor;
 * it consists of a set of pages grouped by subject;
 */
public class ConfigurationEditor extends FormEditor
{
	private static Logger log = Logger.getLogger(ConfigurationEditor.class);
	
	/** Identifier of the editor. */
	public  static final String ID = "com.belravan.sdk.penlet.ui.editors.ConfigurationEditor";
	/** The current locale that the editor renders. */
	private LocaleSetting		currentLocale;
	/** Status flag that decides if the content has been modified. */
	private boolean				dirty					= false;
	/** A flag indicates the content is being changed by editor. */
	private Boolean				selfChange				= false;
	/** Prevent re-entrant setFocus */
	private boolean				prefocusing				= false;
	/** resource change listener */
	private IResourceChangeListener 		resourceChangeListener = null;
	/** setting change listener */
	private LocaleSetting.LocaleSettingHierarchyChangedListener localeSettingChangedListener = null;
	/** Penlet project */
	private PenletProject projectX = null;
	/** resource delta set */
	private Set<IResourceDelta[]> changes = Collections.synchronizedSet(new HashSet<IResourceDelta[]>()); 
	
    /**
     * Key of the project session property that remembers the last shown locale name, so reopening
     * the editor in the same workbench session returns to it.
     */
    private static final QualifiedName LASTLOCALE = new QualifiedName("com.belravan.sdk.penlet.localization.lastlocale",
            "lastlocale");
	
	//======================================================================
	// Editor overrides
	//======================================================================
	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException 
	{
		int method = log.method();
		try
		{
			// setSite() and setInput() set the site and input 
			// related fields in this EditorPart.
			setSite(site);
			setInput(input);
			
			// The nature is looked up by id and cast, so the file must belong to a project
			// carrying the penlet nature. Any failure here is rethrown as a PartInitException.
			projectX = (PenletProject)((IFileEditorInput)input).getFile().
				getProject().getNature("com.belravan.sdk.penletProject.PenletNature");
			// Registers this editor with the project; close and dispose clear the reference again.
			projectX.setPCE(this);
			refreshResource();
			
			currentLocale = LocaleSetting.loadAllLocale(projectX);
			
			// Messages produced while loading are joined one per line into a single information
			// dialog.
			if(currentLocale.isChangeLoadedState()){
			    String message = "";
			    for(String msg: currentLocale.getChangeLoadedStateMessage())
			        message += msg + "\n";

		        MessageDialog.openInformation(
		                Display.getCurrent().getActiveShell(),
		                "Penlet Configuration Editor",
	                         message);			    
			}
			
			// Any change in the locale hierarchy marks the whole editor dirty, separately from the
			// pages' own dirty state.
			localeSettingChangedListener = new LocaleSetting.LocaleSettingHierarchyChangedListener(){
                public void makeChanges(LocaleSetting source, int code) {
                    dirty = true;
                    editorDirtyStateChanged();
                }
			};
			
			currentLocale.addLocaleSettingHierachyChangedListener(localeSettingChangedListener);
			
			setPartName(((IFileEditorInput)input).getFile().getProject().getName() + " configuration");

			resourceChangeListener = new IResourceChangeListener(){
				IResourceChangeListener old = null; 
				public void resourceChanged(IResourceChangeEvent event) {
					if(event.equals(old)){
						return;
					}

					IPath project = projectX.getProject().getFullPath();
					IPath resource = projectX.getResourceFolder().getFullPath();
					IPath build = projectX.getProject().getFile("build.properties").getFullPath();
					IPath spec = projectX.getProject().getFile(".pproject").getFullPath();
					// Deleting the project closes the editor without saving.
					if(event.getType() == IResourceChangeEvent.PRE_DELETE){
						IResource res = event.getResource();
						if(res.getFullPath().equals(project)){
							close(false);
						}
					}else if(event.getType() == IResourceChangeEvent.POST_CHANGE){
						IResourceDelta rd = event.getDelta();

						for(IResourceDelta proj: rd.getAffectedChildren()){
							if(proj.getFullPath().equals(project)){
								for(IResourceDelta del: proj.getAffectedChildren()){
									if(del.getFullPath().equals(resource)){
										changes.add(del.getAffectedChildren());
									}else if(del.getFullPath().equals(build) ||
										del.getFullPath().equals(spec)){
										changes.add(new IResourceDelta[]{del});
									}
								}
							}
						}
						
					}//end of if ... else type of event
				}
			};
			currentLocale.getPenletProject().getResourceFolder().getWorkspace().
				addResourceChangeListener(resourceChangeListener);
			
		}
		catch (Exception ex)
		{
			throw log.methodThrowsException(method, 
					(new PartInitException(ex.getLocalizedMessage(), ex)));
		}
	}
	
	/**
	 * Adds all pages to this editor.
	 */
	@Override
	protected void addPages() 
	{
		int method = log.method();
		try
		{
			addPage(new PropertiesPage(this)); // General
			addPage(new ImagePage(this));
			addPage(new AudioPage(this));
			addPage(new TextPage(this));
			addPage(new AdvancedPage(this));
			// The starting locale is the one named in the session property if it is still a child
			// of the root. Otherwise it is what the root resolves for "en", so a saved name that
			// no longer exists falls back to the "en" choice.
			String localename = (String) projectX.getProject().getSessionProperty(LASTLOCALE);
			LocaleSetting shown = currentLocale.getRoot().getPredecessorLocale("en");
			if(localename != null) {
                LocaleSetting ls = currentLocale.getRoot().getChildLocale(localename);
			    if(ls != null) 
			        shown = ls;
			}
			
		
			setLocaleSetting(shown);

			// Each page switch calls setFocus on the newly selected page, and the cast requires
			// that page to be an LSFormPage.
			addPageChangedListener(new IPageChangedListener(){

				public void pageChanged(PageChangedEvent event) {
					((LSFormPage)event.getSelectedPage()).setFocus();
				}
				
			});
		}
		catch (PartInitException ex)
		{
			// Errors are only logged, and the editor keeps whatever pages were added before the
			// failure.
			log.methodExitException(method, ex);
		}catch(CoreException ce){
			log.methodExitException(method, ce);
		}
	}
	
	
	/** Sets current locale setting. */
	public void setLocaleSetting(LocaleSetting localeSetting) 
	{
		int method = log.method();
		currentLocale = localeSetting;
		// The session property is written before the pages are updated. If writing it fails, the
		// field already holds the new locale while the pages keep the old one.
		try {
			// Save the last locale
		    projectX.getProject().setSessionProperty(LASTLOCALE, currentLocale.getLocaleName());
			
			for (Object page : pages)
			{
				if (page instanceof LSFormPage)
					((LSFormPage) page).setLocaleSetting(currentLocale);
			}
		} catch (CoreException e) {
			log.methodExitException(method, e);
		}
	}

	/** Sets current locale setting. */
	public void setLocaleSetting(String locale) 
	{
		// The name is resolved through the root's getPredecessorLocale, the same lookup used for
		// the "en" default.
		setLocaleSetting(currentLocale.getRoot().getPredecessorLocale(locale));
	}

	
	/** Returns current locale setting. */
	public LocaleSetting getCurrentLocaleSetting() {
		return currentLocale;
	}
	
	/** Informs the editor that something has changed. **/
	public void configurationModified()
	{
		editorDirtyStateChanged();
	}
	
	/**
	 * Tests if the content of this editor has been modified.<br>
	 * Refer to {@link #doSave(IProgressMonitor)}.
	 */
	@Override
	public boolean isDirty() 
	{ 
		// The editor counts as dirty when its own flag is set or when any LSFormPage reports
		// unsaved edits.
		if (dirty) return true;
		for (Object page : pages)
		{
			if (page instanceof LSFormPage && ((LSFormPage) page).isDirty() )
				return true;
		}
		
		return false; 
	}

	/**
	 * Saves the content in this editor.<br>
	 * Refer to {@link #isDirty()}.
	 */
	@Override
	public void doSave(IProgressMonitor monitor) 
	{ 
		// The top-level locale setting that contains all locales
		// is shown on the form editor;
		// the only configuration setting module that should
		// perform commit() is the top-level module.
		LocaleSetting currentLocale = this.currentLocale;
		// The local copy keeps the locale that was on screen, so it can be restored after the root
		// has been committed.
		setLocaleSetting(this.currentLocale.getRoot());
		
		try {
			currentLocale.getRoot().save();
			// selfChange is raised after the root save and before the page commits and project
			// refresh. As a result, the next resourceChanged discards the file changes this save
			// produces instead of prompting.
			setSelfChange(true);
			for (Object page : pages)
			{
				if (page instanceof LSFormPage)
					((LSFormPage) page).commit();
			}
			
			// dirty is cleared only on success; after an IOException or CoreException the editor
			// stays dirty and an error dialog is shown.
			dirty = false;
			editorDirtyStateChanged();
			currentLocale.getRoot().getPenletProject().getProject().refreshLocal(IResource.DEPTH_INFINITE, null);
		} catch (IOException e) {
			e.printStackTrace();
			MessageDialog.openError(Display.getDefault().getActiveShell(),
				"Penlet Configuration Editor", "Saving the configuration failed: " + e.getLocalizedMessage());
		} catch (CoreException e) {
			e.printStackTrace();
			MessageDialog.openError(Display.getDefault().getActiveShell(),
				"Penlet Configuration Editor", "Saving the configuration failed: " + e.getLocalizedMessage());
		}
		
		// Restore the locale setting
		setLocaleSetting(currentLocale);
	}

	/**
	 * This is not implemented.
	 */
	@Override
	public void doSaveAs() {}

	/**
	 * Configuration editor does not allow save-as.
	 */
	@Override
	public boolean isSaveAsAllowed() { return false; }
	//======================================================================
	// Edits responses to changes
	//======================================================================
	
	
	/**
	 * Updates page when currently active page's focus is set.
	 */
	@Override
	public void setFocus() {
		super.setFocus();
		
		// resourceChanged can open dialogs that hand focus back to this editor. The flag makes
		// those nested calls return right after super.setFocus.
		if(prefocusing) 
			return;
		
		prefocusing = true;
		
		try
		{
			// The refresh runs while the listener is still registered, so edits made outside the
			// workbench can be recorded. The listener is then detached while resourceChanged
			// reloads, so that reload is not itself recorded, and attached again afterwards.
			refreshResource();
			projectX.getResourceFolder().getWorkspace().
				removeResourceChangeListener(resourceChangeListener);
			resourceChanged();
			projectX.getResourceFolder().getWorkspace().
				addResourceChangeListener(resourceChangeListener);
		}
		catch (CoreException ce)
		{
			ce.printStackTrace();
		}
		
		prefocusing = false;
	}
	
	
	/**
	 * Refreshes the resource folder and build.properties, which the listener also watches.
	 */
	private void refreshResource() throws CoreException {
        projectX.getResourceFolder().refreshLocal(IResource.DEPTH_INFINITE, null);
        projectX.getProject().getFile("build.properties").refreshLocal(IResource.DEPTH_INFINITE, null);
	}

	/** Returns selfChange */
	public boolean isSelfChange() {
		return selfChange;
	}

	/** Sets selfChange */
	public void setSelfChange(boolean selfChange) {
		this.selfChange = selfChange;
	}

	/**
	 * If resources changed since the last time this editor had the focus,
	 * asks the user whether to reload the locales and redraw the pages.
	 */
	private void resourceChanged()
	{
		// A prompt appears only when changes were recorded and none of them came from this
		// editor's own save. Declining simply discards them.
		if(changes.size() > 0 && !isSelfChange()){
			if(MessageDialog.openQuestion(Display.getDefault().getActiveShell(), 
				"Resource changed", "Resources are out of synchronization. Do you " +
				"want to reload the configuration editor?")){
				try
				{
					// On reload, the freshly loaded locale replaces the current one and receives
					// the hierarchy listener again. It is then pushed to all pages with dirty
					// cleared, so unsaved edits are lost.
					currentLocale = LocaleSetting.loadAllLocale(projectX);
					if(currentLocale.isChangeLoadedState()){
					    String message = "";
					    for(String msg: currentLocale.getChangeLoadedStateMessage())
					        message += msg + "\n";

				        MessageDialog.openInformation(
				                Display.getCurrent().getActiveShell(),
				                "Penlet Configuration Editor",
			                         message);			    
					}
					
					refreshResource();
					currentLocale.addLocaleSettingHierachyChangedListener(localeSettingChangedListener);

					ResourcesPlugin.getWorkspace();
					dirty = false;
					editorDirtyStateChanged();
					setLocaleSetting(currentLocale);
				}
				catch (IOException ioe)
				{
					ioe.printStackTrace();
				}
				catch (CoreException ce)
				{
					ce.printStackTrace();
				}

			}
			changes.clear();
		}
		// selfChange and the recorded changes are reset on every call, whether or not a prompt was
		// shown.
		setSelfChange(false);
		changes.clear();
	}

	@Override
	public void close(boolean save){
		super.close(save);
		// The workspace listener is removed and the project's back-reference cleared after the
		// superclass close.
		if(resourceChangeListener != null){
			projectX.getResourceFolder().getWorkspace().removeResourceChangeListener(resourceChangeListener);
		}
		projectX.setPCE(null);
	}
	
	@Override
	public void dispose(){
		super.dispose();
		if(resourceChangeListener != null){
			projectX.getResourceFolder().getWorkspace().removeResourceChangeListener(resourceChangeListener);
		}
		// projectX is null if init failed before the nature was found. The listener is non-null
		// only once projectX has been set.
		if(projectX != null){
			projectX.setPCE(null);
		}
	}
	
	//**********************************************************************************************************************************
	// Refresh contents
	//**********************************************************************************************************************************
	
	public void refresh() {
		refresh(false);
	}
	
	public void refresh(boolean suppressWarning) {
		// Passes suppressWarning unchanged to every LSFormPage.
		for (Object page : pages) {
			if (page instanceof LSFormPage) {
				((LSFormPage) page).refresh(suppressWarning);
			}
		}
	}
	
}
