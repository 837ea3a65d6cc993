/*
 * Singleton cache of opened documents keyed by absolute path, held through weak references so that
 * an unreferenced document can be collected. open and create serialize per path by locking the
 * interned path string. The factory registers itself as a property listener on each new document,
 * so disposal drops the cache entry and save-as moves it to the new path. getOpenDocument, and
 * open with useExisting, add the caller as a referee of a cached document.
 */
package com.belravan.papertool.model;

import com.belravan.papertool.model.internal.QAnotoDocument;
import com.belravan.papertool.model.listeners.IListener;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.PlatformUI;

public class AnotoDocumentFactory implements IListener<PropertyChangeEvent> {
	private final static AnotoDocumentFactory INSTANCE = new AnotoDocumentFactory();
	
	public final static AnotoDocumentFactory getDefault() {
		return INSTANCE;
	}
	
	private AnotoDocumentFactory() {
		// The map is synchronized because the per-path locks do not guard it as a whole, and
		// handleEvent and removeFromCache use it without any path lock.
		createdDocs = Collections.synchronizedMap(new HashMap<String, WeakReference<QAnotoDocument>>());
	}

	private Map<String, WeakReference<QAnotoDocument>> createdDocs;

	/**
	 * Flipped once, so the workbench listener is registered at most once per factory.
	 */
	private final AtomicBoolean workbenchListenerAdded = new AtomicBoolean();

	/**
	 * With useExisting, a live cached document is returned after its load state is hooked to the
	 * monitor. Otherwise, or when nothing is cached, a new document is opened and replaces the
	 * cache entry. waitForLoad blocks after the lock is released, and an interrupt becomes an
	 * IOException.
	 */
	public IAnotoDocument open(IProgressMonitor monitor, String filename, boolean useExisting, boolean waitForLoad, Object referee) throws IOException {
		QAnotoDocument open;
		filename = toAbsolute(filename);
		// Interned so that every caller with the same absolute path locks on one shared object.
		lock: synchronized(filename.intern()) {
			if(useExisting) {
				final QAnotoDocument cachedDoc = getOpenDocumentNoLock(filename);
				if(cachedDoc!=null && !cachedDoc.isDisposed()) {
					if(monitor!=null)
						monitor.beginTask("Loading document", -1);
					// states 2 and 16 end the loading, so the monitor is finished then
					IListener<PropertyChangeEvent> loadListener = new IListener<PropertyChangeEvent>() {
						public void handleEvent(PropertyChangeEvent event) {
							if(event.getPropertyName()=="loadstate.state" && (cachedDoc.getLoadState().getState()==2
									|| cachedDoc.getLoadState().getState()==16)) {
								if(monitor!=null)
									monitor.done();
								cachedDoc.getLoadState().removeLoadStateListener(this);
							}
						}
					};
					cachedDoc.getLoadState().addLoadStateListener(loadListener);
					// If loading had already ended before the listener was added, no event will
					// arrive, so the monitor is finished and the listener removed here.
					if(cachedDoc.getLoadState().getState()==2 || cachedDoc.getLoadState().getState()==16) {
						if(monitor!=null)
							monitor.done();
						cachedDoc.getLoadState().removeLoadStateListener(loadListener);
					}
					cachedDoc.addReferee(referee);
					open = cachedDoc;
					// Leaves the synchronized block and skips opening a new document.
					break lock;
				}
			}
			if (PlatformUI.isWorkbenchRunning() && workbenchListenerAdded.compareAndSet(false, true))
			PlatformUI.getWorkbench().addWorkbenchListener(new IWorkbenchListener() {
				public boolean preShutdown(IWorkbench workbench, boolean forced) {
					return true;
				}
				
				public void postShutdown(IWorkbench workbench) {						
				}
			});
			open = QAnotoDocument.open(filename, monitor);
			createdDocs.put(filename, new WeakReference<QAnotoDocument>(open));
			open.addPropertyListener(this);
			System.err.println(open.getPath()+": "+open.getLoadState()); //$NON-NLS-1$
		}
		if(waitForLoad)
			try {
				open.getLoadState().waitFor(18);
			} catch (InterruptedException e) {
				throw new IOException(e.getMessage());
			}
		return open;
	}
	
	/**
	 * Throws when a live document is already cached for the path. Because getOpenDocument adds the
	 * referee to that document before returning it, the referee is registered even though the
	 * exception follows.
	 */
	public IAnotoDocument create(String filename, boolean force, Object referee) throws IOException {
		filename = toAbsolute(filename);
		synchronized(filename.intern()) {
			if(getOpenDocument(filename, referee)!=null)
				throw new IOException(MessageFormat.format("A document at {0} is already open", filename)); //$NON-NLS-1$
			QAnotoDocument doc = QAnotoDocument.createNewDoc(filename, force);
			createdDocs.put(filename, new WeakReference<QAnotoDocument>(doc));
			doc.addPropertyListener(this);
			return doc;
		}
	}
	
	/**
	 * Removes the entry only while it still refers to this very document, so a newer document
	 * opened at the same path stays cached.
	 */
	public void removeFromCache(IAnotoDocument doc) {
		WeakReference<QAnotoDocument> ref = createdDocs.get(doc.getPath());
		if(ref!=null && ref.get()==doc)
			createdDocs.remove(doc.getPath(), ref);
	}

	public IAnotoDocument getOpenDocument(String path, Object referee) {
		QAnotoDocument open;
		path = toAbsolute(path);
		synchronized(path.intern()) {
			open = getOpenDocumentNoLock(path);
			if(open!=null)
				open.addReferee(referee);
		}
		return open;
	}

	/**
	 * The caller must hold the path lock. A cleared reference returns null and leaves its entry in
	 * place. A disposed document also yields null, and its entry is removed.
	 */
	private QAnotoDocument getOpenDocumentNoLock(String path) {
		path = toAbsolute(path);
		WeakReference<QAnotoDocument> ref = createdDocs.get(path);
		if(ref!=null) {
			QAnotoDocument open = ref.get();
			if(open==null || open.isDisposed()==false)
				return open;
			else
				createdDocs.remove(path);
		}
		return null;	
	}

	private static String toAbsolute(String path) {
		return new File(path).getAbsolutePath();
	}

	public void handleEvent(PropertyChangeEvent event) {
		if(event.getPropertyName()=="anotodocument.disposed")
			removeFromCache((IAnotoDocument)event.getSource());
		else if(event.getPropertyName()=="anotodocument.saved.as") {
			// For save-as, the event's old value is the previous File. Its key is dropped, and the
			// document is re-keyed under its new path.
			File oldPath = ((File)event.getOldValue());
			createdDocs.remove(oldPath.getAbsolutePath());
			QAnotoDocument doc = (QAnotoDocument)event.getSource();
			createdDocs.put(doc.getPath(), new WeakReference<QAnotoDocument>(doc));
		}
	}
}
