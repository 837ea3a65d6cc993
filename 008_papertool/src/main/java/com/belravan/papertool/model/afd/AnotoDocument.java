package com.belravan.papertool.model.afd;

import com.belravan.afp.AFP_DOCUMENT;
import com.belravan.papertool.model.IDocumentInfo;
import com.belravan.papertool.model.IParent;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A paper document.
 */
public class AnotoDocument extends AfpObject implements IParent
{
	private IDocumentInfo docInfo;
	/**
	 * The absolute path to the paper (AFP) document.
	 */
	private String path;
	private AFDCoreDoc coreDoc;
	/**
	 * Maps native template pointers to their wrappers, so getPageTemplate and createPageTemplate
	 * hand back one object per template. getPageTemplates does not use this map and builds new
	 * wrappers on every call.
	 */
	private HashMap<Pointer, PageTemplate> cache = new HashMap<Pointer, PageTemplate>();

	private AnotoDocument()
	{
	}

	private AnotoDocument(AFP_DOCUMENT.ANOTO_DOCUMENT anotoDoc, String path)
	{
		this.handle = anotoDoc;
		this.path = path;
		// The core doc is fetched once here. wipeFilesInPageDir relies on it.
		initCoreDoc();
	}

	/**
	 * Creates a new paper document at the given path.
	 *
	 * @param path			path to new document
	 * @return  				an AnotoDocument representing the newly created deocument
	 * @throws IOException	if a file exists at the given path.
	 */
	public static AnotoDocument createNewDoc(String path) throws IOException
	{
		// Refuses an existing path. createNewDocOverwrite deletes an existing file instead.
		if (new File(path).exists())
			throw new IOException(MessageFormat.format("File {0} already exists", path));
		return createNewDocOverwrite(path);
	}

	/**
	 * Creates a new paper document at the given path, deleting whatever already existed there.
	 *
	 * @param path			path to new document
	 * @return  				an AnotoDocument representing the newly created deocument
	 */
	public static AnotoDocument createNewDocOverwrite(String path)
	{
		File f = new File(path);
		// If the existing file cannot be deleted, this fails instead of creating the document over
		// it.
		if (f.exists() && !f.delete())
			throw new IllegalStateException(MessageFormat.format("Could not overwrite {0}", path));
		AFP_DOCUMENT.ANOTO_DOCUMENT doc = getNative().docCreateNewDoc(path, 1);
		// A null from the native create is treated as an error, whereas open returns null when it
		// fails.
		assertNotNull(doc);
		return new AnotoDocument(doc, path);
	}

	public static AnotoDocument open(String path)
	{
		AFP_DOCUMENT.ANOTO_DOCUMENT doc = getNative().docOpen(path, 1);
		if (doc == null)
			return null;
		return new AnotoDocument(doc, path);
	}

	public static void convertToCurrent(String fromPath, String toPath) throws IOException
	{
		assertOk(getNative().docConvertToCurrentVersion(fromPath, 1, toPath));
	}

	public void save()
	{
		this.assertNotDisposed();
		// Each template is saved before docSave so that its pending changes are part of what gets
		// written.
		for (PageTemplate pt : this.getPageTemplates())
			pt.save();
		getNative().docSave(this.getNativePointer());
	}

	/**
	 * Returns the absolute path to the paper (AFP) document.
	 *
	 * @return  the absolute path to the paper (AFP) document
	 */
	public String getPath()
	{
		return this.path;
	}

	@Override
	public void internalDispose()
	{
		// The cached info is dropped because it was built over the native document that is about
		// to close.
		docInfo = null;
		PointerByReference pr = new PointerByReference(getNativePointer());
		getNative().docClose(pr);
	}

	/**
	 * The info is built lazily and only once. Synchronizing makes concurrent callers share a
	 * single instance.
	 */
	public synchronized IDocumentInfo getInfo()
	{
		if (docInfo == null)
		{
			AFP_DOCUMENT.DOCUMENT_INFO i = getNative().docGetReferenceToInfo(this.getNativePointer());
			docInfo = new DocumentInfo(this, i);
		}
		return docInfo;
	}

	public String importLayoutResource(File source)
	{
		this.assertNotDisposed();
		// The source's file name becomes the resource name. The temporary file wrapper is disposed
		// once the resource has been added.
		AnotoFile af = AnotoFile.stdCreateFile(source.getAbsolutePath());
		String name = af.getName();
		this.addLayoutResource(af, name);
		af.dispose();
		return name;
	}

	public void addLayoutResource(AnotoFile af, String newDestRelPath)
	{
		this.assertNotDisposed();
		assertOk(getNative().docAddLayoutResource(this.getNativePointer(), newDestRelPath, af.getNativePointer()));
	}

	public void mapDisplayResource(AnotoFile file, String displayResourceName)
	{
		this.assertNotDisposed();
		// A display resource can be mapped only onto an existing layout resource. The probe file
		// is disposed before the check can throw.
		AnotoFile f = createLayoutResourceFile(displayResourceName);
		boolean exists = f.exists();
		f.dispose();
		if (!exists)
			throw new IllegalArgumentException(
					new StringBuilder().append("Resource does not exist ").append(displayResourceName).toString());
		// The mapping is stored in user data under "display/<name>".
		addUserData(file, computeDisplayResourcePath(displayResourceName));
	}

	public void deleteDisplayResource(String displayResourceName)
	{
		this.assertNotDisposed();
		deleteUserData(computeDisplayResourcePath(displayResourceName));
	}

	private String computeDisplayResourcePath(String displayResourceName)
	{
		return new StringBuilder().append("display/").append(displayResourceName).toString();
	}

	public File toExternalFile(AnotoFile file) throws IOException
	{
		this.assertNotDisposed();
		// Returns null when the source is null or missing.
		if (file == null || !file.exists())
			return null;
		// createTempFile creates an empty file with a unique name. Deleting it keeps only the
		// path, which the copy then writes to.
		File f = File.createTempFile("PAPERTOOL", file.getName());
		f.delete();
		AnotoFile af = AnotoFile.stdCreateFile(f.getAbsolutePath());
		copy(file, af);
		af.dispose();
		return f;
	}

	public void addUserData(AnotoFile af, String userDataPath)
	{
		this.assertNotDisposed();
		assertOk(getNative().docAddUserData(this.getNativePointer(), userDataPath, af.getNativePointer()));
	}

	public void deleteUserData(String userDataPath)
	{
		this.assertNotDisposed();
		assertOk(getNative().docDeleteUserData(this.getNativePointer(), userDataPath));
	}

	public AnotoFile createUserDataFile(String path)
	{
		this.assertNotDisposed();
		AFP_DOCUMENT.ANOTO_FILE af = getNative().docCreateUserDataFile(this.getNativePointer(), path);
		return af != null ? new AnotoFile(af) : null;
	}
	
	public AnotoFile createLayoutResourceFile(String path)
	{
		this.assertNotDisposed();
		AFP_DOCUMENT.ANOTO_FILE af = getNative().docCreateLayoutResourceFile(this.getNativePointer(), path);
		return af != null ? new AnotoFile(af) : null;
	}

	public void deleteLayoutResource(String path, boolean ignoreIfNotFound)
	{
		this.assertNotDisposed();
		int result = getNative().docDeleteLayoutResource(this.getNativePointer(), path);
		// With ignoreIfNotFound set, the native result is not checked at all, so every failure
		// code is ignored, not only not-found.
		if (!ignoreIfNotFound)
			assertOk(result);
	}

	public void lock()
	{
		this.assertNotDisposed();
		getNative().docLock(this.getNativePointer());
	}

	public void unlock()
	{
		this.assertNotDisposed();
		getNative().docUnLock(this.getNativePointer());
	}

	public boolean isLocked()
	{
		this.assertNotDisposed();
		return getNative().docIsLocked(this.getNativePointer());
	}

	public int getNumberOfPageTemplates()
	{
		this.assertNotDisposed();
		return getNative().docGetNumberOfPageTemplates(this.getNativePointer());
	}

	public List<PageTemplate> getPageTemplates()
	{
		this.assertNotDisposed();
		ArrayList<PageTemplate> result = new ArrayList<PageTemplate>();
		for (int i = 0, l = this.getNumberOfPageTemplates(); i < l; i++)
		{
			AFP_DOCUMENT.PAGE_TEMPLATE pt = getNative().docGetReferenceToPageTemplate((AFP_DOCUMENT.ANOTO_DOCUMENT) handle, i);
			result.add(new PageTemplate(this, pt));
		}
		return result;
	}
	public void wipeFilesInPageDir(int pageIdx) {
		// The page directory inside the core doc is "pages/<index>", for example "pages/3".
		AnotoFile pageDir = coreDoc.createFile(new StringBuilder().append("pages/").append(pageIdx).toString());
		pageDir.removeRecursive();
		pageDir.dispose();
	}


	/**
	 * Delete all page templates in this document.
	 */
	public void deleteAllPageTemplates()
	{
		this.assertNotDisposed();
		// Going from the last index down keeps each index still to visit valid, even if deleting a
		// template shifts the later ones. Each page's files are wiped before its template is
		// removed.
		for (int i = getNumberOfPageTemplates() - 1; i >= 0; i--)
		{
			wipeFilesInPageDir(i);
			assertOk(getNative().docDeletePageTemplate((AFP_DOCUMENT.ANOTO_DOCUMENT) handle, i, false));
		}
	}

	/**
	 * A document is the root of the parent chain. The null returned here ends ancestor walks from
	 * its children.
	 */
	public IParent getParent() {
		return null;
	}

	public IParent getAncestorOfType(Class c) {
		return null;
	}
	public void setParent(IParent parent) {
		throw new UnsupportedOperationException();
	}

	public void copy(AnotoFile src, AnotoFile dst) {
		// Copies between files of this document are serialized on the document itself.
		synchronized (this) {
			src.copy(dst);
		}
	}

	/**
	 * Creates a page template with the given index in the document and returns a handle to it.
	 * This method does not save the page template immediately. That is done when the document is saved.
	 * 
	 * @param index				the index at which to create the page template
	 * @param width				the width of the page template
	 * @param height			the height of the page template
	 * @return	a newly created page template, committed to the document in memory
	 */
	public PageTemplate createPageTemplate(int index, int width, int height) {
		assertNotDisposed();

		// The returned object is destroyed right away; the template is fetched
		// again by reference from the document below.
		AFP_DOCUMENT.PAGE_TEMPLATE r = getNative().docAddPageTemplate((AFP_DOCUMENT.ANOTO_DOCUMENT) handle, index, width, height, 1, 0);
		if (r != null)
			getNative().ptDestroy(new PointerByReference(r.getPointer()));

		// The template is fetched by reference and cached under its native pointer, so a later
		// getPageTemplate(index) returns this same wrapper.
		AFP_DOCUMENT.PAGE_TEMPLATE pt = getNative().docGetReferenceToPageTemplate((AFP_DOCUMENT.ANOTO_DOCUMENT) handle, index);
		assertNotNull(pt);
		PageTemplate handle = new PageTemplate(this, pt);
		cache.put(pt.getPointer(), handle);
		return handle;
	}

	public PageTemplate getPageTemplate(int index) {
		assertNotDisposed();
		AFP_DOCUMENT.PAGE_TEMPLATE pt = getNative().docGetReferenceToPageTemplate((AFP_DOCUMENT.ANOTO_DOCUMENT) handle, index);
		// Reuses the cached wrapper when there is one. Otherwise it creates and caches a new one.
		PageTemplate result = cache.get(pt.getPointer());
		if (result == null) {
			result = new PageTemplate(this, pt);
			cache.put(pt.getPointer(), result);
		}
		return result;
	}

	private void initCoreDoc() {
		AFP_DOCUMENT.AFD_CORE_DOC acd = getNative().docGetReferenceToAFD(this.getNativePointer());
		this.coreDoc = new AFDCoreDoc(acd);
	}

	public AFDCoreDoc getAFDCoreDoc() {
		assertNotDisposed();
		return coreDoc;
	}

	@Override
	public String toString() {
		// This lists the page templates, so it throws once the document is disposed.
		return getPath() + ": " + getPageTemplates();
	}
}
