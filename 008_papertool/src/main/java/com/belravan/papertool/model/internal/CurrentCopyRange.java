/*
 * Describes a copy range that starts and ends at the document's current copy and covers every page
 * template, from 0 to the last.
 */
package com.belravan.papertool.model.internal;

import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.ICopyRange;

public class CurrentCopyRange implements ICopyRange {

	private IAnotoDocument doc;
	
	public CurrentCopyRange(IAnotoDocument doc) {
		this.doc = doc;
	}

	public int getEndCopy() {
		return doc.getInfo().getCurrentCopy();
	}

	public int getStartCopy() {
		return doc.getInfo().getCurrentCopy();
	}
	
	public String toString() {
		return new StringBuilder().append(getStartCopy()).append(" - ").append(getEndCopy()).toString();
	}

	public int getEndPage() {
		 // For a document with no page templates, the end page is -1.
		 return doc.getNumberOfPageTemplates(false) - 1;
	}

	public int getStartPage() {
		return 0;
	}

}
