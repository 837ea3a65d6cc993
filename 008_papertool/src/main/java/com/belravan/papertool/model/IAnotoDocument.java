package com.belravan.papertool.model;

import com.belravan.actors.api.QueueActor;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.jar.Manifest;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * Corresponds to a .pen file. Can contain 0 or more IPageTemplates.
 * This interface is locking-aware. The interface operates on the
 * assumption that its instances provider their own locking 
 * mechanisms. IAnotoDocuments are lockable. Locking is performed
 * by incrementing an internal lock counter. This strategy, although
 * simple, may be an overkill, for not all properties of an IAnotoDocument
 * are logically associated to one another.
 */
public interface IAnotoDocument extends IParent, IPropertySource, IPropertyChangeObservable, IAuxiliaryProperties, IExtraPropertyHolder {

	/**
	 * These are event property names. CurrentPageTemplate forwards document events alongside its
	 * own TEMPLATE_CHANGED, so names must stay distinct across both.
	 */
	public static final String LOCK_STATE_CHANGE_EVENT = "anotodocument.lock.state.change"; //$NON-NLS-1$
	public static final String DOCUMENT_SAVED_EVENT = "anotodocument.saved"; //$NON-NLS-1$
	public static final String DOCUMENT_OPENED_EVENT = "anotodocument.opened"; //$NON-NLS-1$
	public static final String DOCUMENT_SAVED_AS = "anotodocument.saved.as"; //$NON-NLS-1$
	public static final String DOCUMENT_DISPOSED = "anotodocument.disposed"; //$NON-NLS-1$
	public static final String APPLICATION_LIST_CHANGED = "anotodocument.applist.changed"; //$NON-NLS-1$
	public static final String USERDATA_CHANGED = "anotodocument.userdata.changed"; //$NON-NLS-1$

	public static final int MAX_NO_PAGES = 8192;
	
	/**
	 * Save an anoto document to its existing path
	 */
	public void save(IProgressMonitor monitor) throws IOException;

	/**
	 * Save an anoto document to its existing path
	 */
	public void save(IProgressMonitor monitor, boolean forPrinting) throws IOException;
	
	/**
	 * Save an anoto document to a new path
	 */
	public void saveAs(IProgressMonitor monitor, File file) throws IOException;
	
	/**
	 * Returns a path to the document. This path is not necessarily a fully qualified path of
	 * the form <drive>:/some/long/file/path.pen . It may be an encoded path representing a non-file URL
	 * or a resource in a jar file. 
	 */
	public String getPath();
	
	/**
	 * Assumes that this document is already locked.
	 */
	public String prepareCopyForPrinting(IProgressMonitor monitor) throws PrintException;

	public IDocumentInfo getInfo();

	public IResourceManager getResourceManager();

	public Map<String,String> getAttributes();
	
	/**
	 * Locking is a counter, so each lock call needs a matching unlock.
	 */
	public void lock();
	
	public void unlock();
	
	public boolean isLocked();

	/**
	 * Returns document which is always null
	 */
	public IParent getParent();

	public IParent getAncestorOfType(@SuppressWarnings("rawtypes") Class cls);
	
	/**
	 * Callers in this package keep the index below getNumberOfPageTemplates(false).
	 */
	public IPageTemplate getPageTemplate(int index);
	
	/**
	 * Returns the list of all the IPageTemplate in this document. Caller must not change this list. 
	 */
	public List<IPageTemplate> getPageTemplates();
	
	/**
	 * CurrentPageTemplate passes false and uses this count to bound navigation.
	 */
	public int getNumberOfPageTemplates(boolean includeDeletedPages);
	
	public int deletePageTemplate(IPageTemplate template);
	
	public void deletePageTemplate(int index);
	
	/**
	 * CurrentPageTemplate adds or subtracts one from this result to step between templates.
	 */
	public int getIndexOfPageTemplate(IPageTemplate template);
	
	public void addPageTemplate(IPageTemplate template);
	
	public void movePageTemplate(IPageTemplate template, int newPosition);
	
	public IPageTemplate createPageTemplate(int depth, PageDimensions dim, boolean useDefaultLayout_, PageMargins margins);
	
	public void insertPageTemplate(IPageTemplate newTemplate, int index);
	
	public IPageTemplateList getPageTemplateList();

	/**
	 * This will replace the page template at the target index with the given page template.
	 * @param target
	 * @param targetIndex
	 * @return
	 */
	public IPageTemplate replacePageTemplate(IPageTemplate target, int targetIndex);
	
	public PageDimensions getDefaultPageDimensions();
	
	public ILicenseManager getLicenseManager();

	/**
	 * This only deals with a single document across multiple pages.
	 * On the other hand, a single page template can still print multiple copies
	 * @param monitor
	 * @param printer
	 * @param range
	 * @throws PrintException
	 */
	public void printDocument(IProgressMonitor monitor, IPrinter printer, ICopyRange range, String applicationName) throws PrintException;


	public IPrintManager getPrintManager();
	
	/**
	 * Returns CopyRange.ALL_PAGES unless print info = {doc, startPage, endPage, startCopy, endCopy}
	 * @return
	 */
	public ICopyRange getCurrentCopyRange();
	
	public void dispose(Object disposedBy_);
	
	public boolean isDisposed();
	
	public void notifyListeners(PropertyChangeEvent event);
	
	public ILoadState getLoadState();
	
	public QueueActor getQueue();

	public boolean isMaster();

	public void setMaster(boolean master);
	
	public void assertNotLocked() throws LockException;

	public IPropertyLock getPropertyLock();

	public SortedMap<Integer,String> getApplicationIds();
	
	public void setApplicationIds(SortedMap<Integer,String> ids);

	public IResource getIcon();
	
	public Manifest getManifest();
	
	public void setManifest(Manifest m);
	
	public String getGroupName();
		
	public String getGroupVersion();
}
