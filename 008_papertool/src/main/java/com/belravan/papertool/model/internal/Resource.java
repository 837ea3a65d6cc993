/*
 * Represents one file or folder inside an Anoto document by its internal path, owned by a
 * QAnotoDocument. Each operation first checks that it runs on the document's queue thread and
 * traces the document path. It then opens a native AnotoFile for the path, queries or changes it,
 * and disposes the native handle before returning. Listing wraps each child path in a new Resource
 * of the same document. Deleting also drops the content hash that the document's resource manager
 * keeps for this path. Equality and hashing use only the path.
 */
package com.belravan.papertool.model.internal;

import com.belravan.actors.api.Actor;
import com.belravan.afp.AFP_DOCUMENT;
import com.belravan.papertool.core.CoreActivator;
import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.IResource;
import com.belravan.papertool.model.afd.AfpObject;
import com.belravan.papertool.model.afd.AnotoFile;
import com.sun.jna.ptr.PointerByReference;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * IResource implementation.
 * 
 */
class Resource implements IResource {
	
	private String path;
	private QAnotoDocument doc;

	Resource(QAnotoDocument doc, String path) {
		this.doc = doc;
		this.path = path;
	}

	public String getPath() {
		return path;
	}
	
	public IAnotoDocument getDocument(){ 
		return doc; 
	}
	
	/**
	 * Fails through assertNotDisposed once the owning document is disposed; every caller disposes
	 * the returned native file itself.
	 */
	private AnotoFile createFile(){
		doc.assertNotDisposed();
		return doc.getNativeDocument().getAFDCoreDoc().createFile(path);
	}
	
	/**
	 * Returns null when nothing exists at the path; the finally block disposes the native file
	 * whether the copy succeeds or throws.
	 */
	public File externalizeToTempFile() throws IOException{
		Actor.checkThread(doc.getQueue());	
		CoreActivator.trace(doc.getPath());
		AnotoFile file = null;
		try{
			file = createFile();
			if(!file.exists()) return null;
			return doc.getNativeDocument().toExternalFile(file);
		}finally{
			if(file != null) file.dispose();
		}
	}
	
	public String getName(){
		Actor.checkThread(doc.getQueue());	
		CoreActivator.trace(doc.getPath());
		AnotoFile file = createFile();
		String name = file.getName();
		file.dispose();
		return name;		
	}
	
	public boolean exists(){
		Actor.checkThread(doc.getQueue());
		CoreActivator.trace(doc.getPath());	
		AnotoFile file = createFile();
		boolean exists = file.exists();
		file.dispose();
		return exists;
	}

	public boolean isDirectory() {
		Actor.checkThread(doc.getQueue());	
		CoreActivator.trace(doc.getPath());	
		AnotoFile file = createFile();
		boolean directory = file.isDirectory();
		file.dispose();
		return directory;
	}

	public IResource[] list() {
		Actor.checkThread(doc.getQueue());	
		CoreActivator.trace(doc.getPath());	
		
		AnotoFile file = createFile();
		
		// A missing path or a plain file gives null rather than an empty array.
		if(!file.isDirectory() || !file.exists()){
			file.dispose();
			return null;
		}
		
		AFP_DOCUMENT.FILE_ITERATOR iter = AfpObject.getNative().fileCreateFileIterator(file.getNativePointer());
		if(iter == null){
			file.dispose();
			return null;
		}
		
		
		List<IResource> list = new ArrayList<IResource>();

		// Each child handle is used only to read its path and is then disposed; the iterator
		// itself is released after the loop through a pointer reference.
		while ( AfpObject.getNative().fileIteratorEnd( iter.getPointer()) == false ) {
			AnotoFile result = new AnotoFile(AfpObject.getNative().fileIteratorGetNext(iter.getPointer()));
			String path = result.getPath();
			list.add(new Resource(doc, path));
			result.dispose();	
		}
		file.dispose();
			
		PointerByReference piter = new PointerByReference(iter.getPointer());
		AfpObject.getNative().fileIteratorDestroy(piter);
		
		return list.toArray(new IResource[list.size()]);
	}
		
	public void importFile(File externalFile){
		Actor.checkThread(doc.getQueue());	
		CoreActivator.trace(doc.getPath());
		AnotoFile src = AnotoFile.stdCreateFile(externalFile.getAbsolutePath());
		AnotoFile dst = null;
		try{
			dst = createFile();
			src.copy(dst);
		}finally{
			src.dispose();
			if(dst != null) dst.dispose();
		}
	}
	
	public boolean delete() {
		Actor.checkThread(doc.getQueue());	
		CoreActivator.trace(doc.getPath());
		AnotoFile file = createFile();
		
		if(!file.exists()) {
			file.dispose();
			return false;
		}
		
		// The hash entry is removed first so that later layout imports with the same content no
		// longer resolve to this path.
		doc.getResourceManager().clearHashForResource(this);
		boolean revmoed = file.remove();
		file.dispose();
		return revmoed;	
	}

	@Override
	public int hashCode() {
		return path.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// The cast routes to the IResource overload below, so two resources with the same path are
		// equal even if they belong to different documents.
		if (obj instanceof IResource) {
			IResource resource = (IResource) obj;
			return equals(resource);
		}
		return false;
	}
	
	public boolean equals(IResource obj){
		if (obj != null){
			if (this.getPath().equals(obj.getPath())) return true;
		}
		return false;
	}

	
	@Override
	public String toString() {
		return path;
	}

}
