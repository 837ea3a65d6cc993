package com.belravan.papertool.ui;

import com.belravan.papertool.ui.editor.PaperEditor;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

/**
 * Utility class to make action implementation DRYer
 *
 */
public class ActionUtil {
    /**
     * Get the PaperEditor in the active workbench window, or null if none is
     * active.
     * 
     * @return the active PaperEditor, or null
     */
    public static PaperEditor getCurrentEditor() {
        // A null window or page along this chain throws, and that is also reported as null.
        try {
            IEditorPart editorPart = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
                .getActivePage().getActiveEditor();
            // instanceof is false for null, so no active editor and an editor of another type both
            // give null.
            if (!(editorPart instanceof PaperEditor)) {
                return null;
            }
            return (PaperEditor) editorPart;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Pop up a dialog with an error message for a Throwable.
     * 
     * <p>This method can be called from any thread. It will execute the
     * GUI code on a UI thread.</p>
     * 
     * @param e the error to report
     */
    public static void popupErrorMessage(final Throwable e) {
        final Display display = Display.getDefault();
        // asyncExec returns at once, so callers on any thread never wait for the dialog to be
        // closed.
        display.asyncExec(new Runnable() {
            public void run() {
                e.printStackTrace();
                Shell shell = new Shell(display);
                try {
                    MessageDialog.openError(shell, "Error", e.getClass()+": "+e.getMessage());
                } finally {
                    shell.dispose();
                }
            }
        });
    }

}
