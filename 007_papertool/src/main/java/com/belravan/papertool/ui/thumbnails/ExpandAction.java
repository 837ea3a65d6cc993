/*
 * Switches the thumbnail view between expanded and compacted layout by writing "true" or "false"
 * to the document's "thumbnail.expanded" extra property.
 */
package com.belravan.papertool.ui.thumbnails;

import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.ui.error.ErrorHandlerAction;

public class ExpandAction extends ErrorHandlerAction {

	private IAnotoDocument document;

	private boolean expanded;

	/**
	 * Defaults to expanded; the document is supplied later through initArguments.
	 */
	public ExpandAction() {
		setExpanded(true /*default*/);
	}
	
	public ExpandAction(IAnotoDocument document, boolean expanded) {
		setText(expanded ? "Expanded" : "Compacted");
		this.document = document;
		setExpanded(expanded);
		// Checked when this action's mode matches the view's current state for the document.
		setChecked(expanded == ThumbnailsView.isExpanded(document));
	}

	private void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public void initArguments(Throwable t, Object[] arguments) {
		super.initArguments(t, arguments);
		this.document = (IAnotoDocument) getArgument(IAnotoDocument.class);
	}

	public void run() {
		document.setExtraProperty("thumbnail.expanded", Boolean
				.toString(expanded));
	}
}
