/*
 * Wraps a native core-document handle and builds file-context and file wrappers from it through
 * native calls on that handle.
 */
package com.belravan.papertool.model.afd;

import com.belravan.afp.AFP_DOCUMENT;

public class AFDCoreDoc extends AfpObject {
	AFDCoreDoc(AFP_DOCUMENT.AFD_CORE_DOC handle) {
		this.handle = handle;
	}

	public AFFileContext getFileContext() {
		return new AFFileContext(getNative().afdGetFileContext(getNativePointer()));
	}

	public AnotoFile createFile(String path) {
		return new AnotoFile(getNative().afdCreateFile(getNativePointer(), path));
	}

	/**
	 * Nothing native is released here, so dispose only marks this wrapper disposed and notifies
	 * listeners.
	 */
	@Override
	public void internalDispose() {
	}

	public boolean isDisposedByParent() {
		return false;
	}
}
