/*
 * Stand-in for org.eclipse.ui.internal.DragCursors, which the 4.30 platform no longer has and
 * which GEF 3.2's flyout palette calls while the palette is dragged to another side. Shipped as
 * a fragment of org.eclipse.ui.workbench; it answers with the system's resize cursors.
 */
package org.eclipse.ui.internal;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Display;

public final class DragCursors {
	public static final int INVALID = 0;
	public static final int LEFT = 1;
	public static final int RIGHT = 2;
	public static final int TOP = 3;
	public static final int BOTTOM = 4;

	private DragCursors() {
	}

	public static Cursor getCursor(int which) {
		int style;
		switch (which) {
		case INVALID: style = SWT.CURSOR_NO; break;
		case LEFT: style = SWT.CURSOR_SIZEW; break;
		case RIGHT: style = SWT.CURSOR_SIZEE; break;
		case TOP: style = SWT.CURSOR_SIZEN; break;
		case BOTTOM: style = SWT.CURSOR_SIZES; break;
		default: style = SWT.CURSOR_SIZEALL;
		}
		return Display.getCurrent().getSystemCursor(style);
	}
}
