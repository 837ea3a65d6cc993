/*
 * DataDialog collects an output file path, picked by typing or through a save-file browser, and an
 * integer in a field that starts at "0". On the retrieve button, retrieveData checks both values
 * and then runs RetrieveData inside a PenMonitorDialog. RetrieveData builds a penutil command line
 * from the penlet name, the number and the path, and prints it to standard output. As in
 * CommandDialog, the standard button bar is replaced by the dialog's own retrieve and OK buttons.
 */
package com.belravan.sdk.penlet.ui.dialogs;

import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.penlet.resources.DialogMessages;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class DataDialog extends Dialog {
    private static final Logger log = Logger.getLogger(DataDialog.class);

    String penletName = "";

    String fileLocation = "";

    Shell parentShell;

    Text fileText;

    /**
     * Holds the number passed after -b and the penlet name in the printed command. It must parse
     * as a non-negative int.
     */
    Text rtcText;

    GridData gd;

    public DataDialog(Shell parentShell, String penletName) {
        super(parentShell);
        log.method(parentShell, penletName);
        this.parentShell = parentShell;
        this.penletName = penletName;
    }

    @Override
    public Control createDialogArea(Composite parent) {
        int entry = log.methodEntry(parent);

        Shell shell = parent.getShell();
        shell.setText(DialogMessages.getString("DataDialog.title", penletName));

        GridLayout layout = new GridLayout();
        layout.marginWidth = 10;
        layout.verticalSpacing = 30;
        layout.numColumns = 3;
        layout.marginHeight = 10;
        parent.setLayout(layout);

        Label fileLabel = new Label(parent, SWT.NONE);
        fileLabel.setText(DialogMessages.getString("DataDialog.fileLabel"));

        fileText = new Text(parent, SWT.BORDER);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.widthHint = 200;
        fileText.setLayoutData(gd);

        Button b2 = new Button(parent, SWT.PUSH | SWT.CENTER);
        b2.setText(DialogMessages.getString("DataDialog.fileButton"));
        // The browse button copies the chosen path into the file field. A cancelled file dialog
        // leaves the field as it was.
        b2.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                int entry = log.methodEntry(e);
                FileDialog fd = new FileDialog(parentShell, SWT.SAVE);

                String fileName = fd.open();
                if (fileName != null) {
                    fileText.setText(fileName);
                }
                log.methodExit(entry);
            }
        });

        Label rtcLabel = new Label(parent, SWT.NONE);
        rtcLabel.setText(DialogMessages.getString("DataDialog.rtcLabel"));

        rtcText = new Text(parent, SWT.BORDER);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 2;
        rtcText.setLayoutData(gd);
        // Starts at 0 so the number check passes until the user changes it.
        rtcText.setText("0");

        Composite sendButtons = new Composite(parent, SWT.PUSH);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalAlignment = SWT.CENTER;
        gd.horizontalSpan = 3;
        sendButtons.setLayoutData(gd);
        GridLayout buttonLayout = new GridLayout();
        buttonLayout.verticalSpacing = 20;
        sendButtons.setLayout(buttonLayout);

        Button sendButton = new Button(sendButtons, SWT.PUSH);
        sendButton.setText(DialogMessages.getString("DataDialog.retrieveButton"));
        gd = new GridData();
        gd.horizontalAlignment = SWT.CENTER;
        sendButton.setLayoutData(gd);
        sendButton.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {
                int entry = log.methodEntry(e);
                retrieveData();
                log.methodExit(entry);
            }

            public void widgetSelected(SelectionEvent e) {
                int entry = log.methodEntry(e);
                retrieveData();
                log.methodExit(entry);
            }
        });

        Button okButton = new Button(sendButtons, SWT.PUSH | SWT.CENTER);
        okButton.setText(DialogMessages.getString("DataDialog.ok"));
        gd = new GridData();
        gd.horizontalAlignment = SWT.CENTER;
        okButton.setLayoutData(gd);
        okButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                int entry = log.methodEntry(e);
                close();
                log.methodExit(entry);
            }
        });

        return (Control)log.methodExit(entry, parent);
    }

    @Override
    protected Control createButtonBar(Composite parent) {
        int entry = log.methodEntry(parent);
        return (Control)log.methodExit(entry, (Object)null);
    }

    /**
     * Checks the number before the file path, so if both are wrong only the number error appears.
     * A running retrieval reports failures and cancellation as in CommandDialog.
     */
    private void retrieveData() {
        int entry = log.methodEntry();
        try {
            // Leading and trailing spaces are trimmed first. " 12 " passes, while "-1" fails here
            // and "abc" fails in the catch below, each with the same numberError message.
            if (Integer.parseInt(rtcText.getText().trim()) < 0) {
                MessageDialog.openError(parentShell, "Error", DialogMessages
                        .getString("DataDialog.numberError"));
                log.methodExit(entry);
                return;
            }
        } catch (NumberFormatException ee) {
            MessageDialog.openError(parentShell, "Error", DialogMessages
                    .getString("DataDialog.numberError"));
            log.methodException(entry, ee);
            log.methodExit(entry);
            return;
        }
        // A blank path shows the noFile message and nothing runs.
        if (!fileText.getText().trim().equals("")) {
            try {
                new PenMonitorDialog(parentShell).run(false, true, new RetrieveData());
            } catch (InvocationTargetException ex) {
                MessageDialog.openError(parentShell, "Error", ex.getMessage());
                log.methodException(entry, ex);
            } catch (InterruptedException ex) {
                MessageDialog.openInformation(parentShell, "Cancelled", ex.getMessage());
                log.methodException(entry, ex);
            }
        } else
            MessageDialog
                    .openInformation(parentShell, "Error", DialogMessages.getString("DataDialog.noFile"));
        log.methodExit(entry);
    }

    /**
     * Progress runnable that reports 6 of 10 units, prints the command line, then reports the last
     * 4.
     */
    class RetrieveData implements IRunnableWithProgress {

        public void run(final IProgressMonitor monitor) throws InvocationTargetException,
                InterruptedException {
            int entry = log.methodEntry(monitor);
            monitor.beginTask(DialogMessages.getString("DataDialog.dataMonitor", penletName), 10);
            monitor.worked(6);
            // For penlet "Demo", number "5" and file "/tmp/out.bin", this prints: penutil -b
            // "Demo" 5 "/tmp/out.bin".
            System.out.println("penutil -b \"" + penletName + "\" " + rtcText.getText().trim()
                    + " \"" + fileText.getText().trim() + "\"");
            monitor.worked(4);

            monitor.done();
            log.methodExit(entry);
        }
    }
}
