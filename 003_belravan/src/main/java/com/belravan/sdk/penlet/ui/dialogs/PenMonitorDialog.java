/*
 * Shows a progress monitor dialog with no Cancel button and no button bar, beside an image loaded
 * from sheet.gif next to this class. The image is kept until the dialog's shell is disposed.
 */
package com.belravan.sdk.penlet.ui.dialogs;

import com.belravan.sdk.common.logging.Logger;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class PenMonitorDialog extends ProgressMonitorDialog
{
	private static final Logger log = Logger.getLogger(PenMonitorDialog.class);
	
	Shell shell;
	
	private Image image;
	
	public PenMonitorDialog (Shell parent) 
	{
		super (parent);
		log.method(parent);
		shell = parent;
		enableCancelButton = false;
	}

	@Override
	protected Image getImage () 
	{
		int method = log.methodEntry();
		// The image is loaded only when it is absent or disposed. The dispose listener frees it
		// together with the dialog shell and nulls the field, so the next open loads it again.
		if (image == null || image.isDisposed())
		{
			InputStream in = PenMonitorDialog.class.getResourceAsStream("sheet.gif");
			try
			{
				image = new Image (shell.getDisplay(), in);
			}
			finally
			{
				if (in != null)
				{
					try { in.close(); } catch (IOException e) { }
				}
			}
			getShell().addDisposeListener(new DisposeListener() {
				public void widgetDisposed (DisposeEvent e)
				{
					if (image != null && !image.isDisposed())
						image.dispose();
					image = null;
				}
			});
		}
		return log.methodExit(method, image);
	}

	@Override
	protected Control createButtonBar (Composite parent)
	{
		log.method();
		// Returning null means no button bar is built at all, so the dialog gets no buttons.
		return null;
	}
}
