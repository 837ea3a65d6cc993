/*
 * Wraps a native file-context handle and opens paths inside it as standard Java input streams.
 */
package com.belravan.papertool.model.afd;

import com.belravan.afp.AFP_DOCUMENT;

public class AFFileContext extends AfpObject {
	AFFileContext( AFP_DOCUMENT.AF_FILE_CONTEXT handle) {
		this.handle = handle;
	}

	@Override
	public void internalDispose() {
	}

	public boolean isDisposedByParent() {
		return false;
	}

	/**
	 * Adapts the package's own InputStream for this context and path into a java.io.InputStream.
	 */
	public java.io.InputStream openInputStream(String path) {
		return InputStream.wrapWithJavaInputStream(new InputStream(this, path));
	}
}
