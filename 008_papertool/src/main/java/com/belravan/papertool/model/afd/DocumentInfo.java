/*
 * Wraps a native document-info handle owned by an AnotoDocument and exposes its fields through
 * getters and setters. Each accessor first checks that the parent document is not disposed, then
 * calls the native library directly. String getters read into a fixed byte buffer and convert it
 * with szString, and string setters pass sz(value). setPropertyValue and getPropertyValue map
 * property ids onto these accessors for a property view.
 */
package com.belravan.papertool.model.afd;

import com.belravan.afp.AFP_DOCUMENT;
import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.IDocumentInfo;

/**
 * @see IDocumentInfo
 *
 */
public class DocumentInfo extends AfpObject implements IDocumentInfo {

	/**
	 * The owning document; its disposal state guards every accessor, since this object's handle
	 * lives inside it.
	 */
	private AnotoDocument parent;
	
	/**
	 * Constructor possibly for a non-empty document info
	 * @param doc 
	 * @param di
	 */
	public DocumentInfo(AnotoDocument doc, AFP_DOCUMENT.DOCUMENT_INFO di) {
		assertNotNull(doc);
		
		this.parent = doc;
		this.handle = di;
	}	
	
	/**
	 * Frees nothing, because the native info belongs to the document and isDisposedByParent
	 * reports true.
	 */
	@Override
	public void internalDispose() {
		
	}

	public String getInfoVersion() {
		assertNotDisposed(parent);
		// The version string is read into a 64-byte buffer, and the buffer length is passed so the
		// native call knows its size.
		byte[] buf = new byte[64];
		getNative().diGetInfoVersion(getNativePointer(), buf, buf.length);
		return szString(buf);
	}


	@Override
	public void setInfoVersion(String version) {
		assertNotDisposed(parent);
		getNative().diSetInfoVersion(getNativePointer(), sz(version));
	}


	/**
	 * Document Info is always disposed by Document
	 */
	public boolean isDisposedByParent() {
		return true;
	}


	@Override
	public void setAuthor(String author) {
		assertNotDisposed(parent);
		getNative().diSetAuthor(getNativePointer(), sz(author));
	}


	@Override
	public String getAuthor() {
		assertNotDisposed(parent);
		// Author, AFD version, GUID, title and owner are each read the same way, into a 512-byte
		// buffer.
		byte[] buf = new byte[512];
		getNative().diGetAuthor(getNativePointer(), buf, buf.length);
		return szString(buf);
	}


	@Override
	public int getTotalCopies() {
		assertNotDisposed(parent);
		// Total copies can be read but has no setter here; only the current copy is writable.
		return getNative().diGetTotalCopies(getNativePointer());
	}


	@Override
	public int getCurrentCopy() {
		assertNotDisposed(parent);
		return getNative().diGetCurrentCopy(getNativePointer());
	}


	@Override
	public String getAFDVersion() {
		assertNotDisposed(parent);
		byte[] buf = new byte[512];
		getNative().diGetAFDVersion(getNativePointer(), buf, buf.length);
		return szString(buf);
	}


	@Override
	public String getGUID() {
		assertNotDisposed(parent);
		byte[] buf = new byte[512];
		getNative().diGetGUID(getNativePointer(), buf, buf.length);
		return szString(buf);
	}


	@Override
	public long getPageStart() {
		assertNotDisposed(parent);
		return getNative().diGetPageStart(getNativePointer());
	}


	@Override
	public long getPageStop() {
		assertNotDisposed(parent);
		return getNative().diGetPageStop(getNativePointer());
	}


	@Override
	public String getTitle() {
		assertNotDisposed(parent);
		byte[] buf = new byte[512];
		getNative().diGetTitle(getNativePointer(), buf, buf.length);
		return szString(buf);
	}


	@Override
	public void setCurrentCopy(int currentCopy) {
		assertNotDisposed(parent);
		getNative().diSetCurrentCopy(getNativePointer(), currentCopy);
	}


	@Override
	public void setTitle(String title) {
		assertNotDisposed(parent);
		getNative().diSetTitle(getNativePointer(), sz(title));
	}


	
	@Override
	public String getOwner() {
		assertNotDisposed(parent);
		byte[] buf = new byte[512];
		getNative().diGetOwner(getNativePointer(), buf, buf.length);
		return szString(buf);
	}


	@Override
	public void setOwner(String owner) {
		assertNotDisposed(parent);
		getNative().diSetOwner(getNativePointer(), sz(owner));
	}


	@Override
	public void setPropertyValue(Object propName, Object value) {
		// Only the five writable ids are handled here, and any other id, including the read-only
		// ones, is ignored. The value must match the setter's type, for example an Integer for the
		// current copy, or the cast throws ClassCastException.
		if ("doc.info.version" == propName) {
			setInfoVersion((String)value);
		}
		else if("doc.info.current.copy" == propName) {
			setCurrentCopy((Integer)value);
		}
		else if("doc.info.author" == propName) {
			setAuthor((String)value);
		}
		else if("doc.info.title" == propName) {
			setTitle((String)value);
		}
		else if ("doc.info.owner" == propName) {
			setOwner((String)value);
		}
	}
	
	
	@Override
	public Object getPropertyValue(Object propName) {
		// The read-only ids, such as total copies, GUID and the page range, are also served here,
		// and unknown ids are passed to the superclass.
		if ("doc.info.version" == propName) {
			return getInfoVersion();
		}
		else if("doc.info.current.copy" == propName) {
			return getCurrentCopy();
		}
		else if("doc.info.author" == propName) {
			return getAuthor();
		}
		else if("doc.info.title" == propName) {
			return getTitle();
		}
		else if ("doc.info.owner" == propName) {
			return getOwner();
		}
		else if ("doc.info.total.copies" == propName) {
			return getTotalCopies();
		}
		else if ("doc.info.version.afd" == propName) {
			return getAFDVersion();
		}
		else if ("doc.info.guid" == propName) {
			return getGUID();
		}
		else if ("doc.info.page.start" == propName) {
			return getPageStart();
		}
		else if ("doc.info.page.stop" == propName) {
			return getPageStop(); 
		}
		else {
			return super.getPropertyValue(propName);
		}
	}


	
	@Override
	public IAnotoDocument getDocument() {
		return null;
	}






}
