/*
 * Two dialogs with the same shape: a penlet-named title, the inputs, and their own buttons in
 * place of the standard button bar. CommandDialog takes a command line and passes it to
 * sendCommand, which runs SendCommand inside a PenMonitorDialog. Its read-only response area can
 * be saved to a file the user picks. Its own OK button closes the dialog.
 */
package com.belravan.sdk.penlet.ui.dialogs;

import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.penlet.resources.DialogMessages;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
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

public class CommandDialog extends Dialog {
    private static final Logger log = Logger.getLogger(CommandDialog.class);

    String penletName = "";

    Shell parentShell;

    Text commandText;

    StyledText responseText;

    /**
     * One GridData field reused for each control. Each control needs a fresh instance, so a new
     * one is built every time.
     */
    GridData gd;

    public CommandDialog(Shell parentShell, String penletName) {
        super(parentShell);
        log.method(parentShell, penletName);
        this.parentShell = parentShell;
        this.penletName = penletName;
    }

    @Override
    public Control createDialogArea(Composite parent) {
        int entry = log.methodEntry(parent);

        Shell shell = parent.getShell();
        // The message key takes the penlet name as a parameter.
        shell.setText(DialogMessages.getString("CommandDialog.title", penletName));

        GridLayout layout = new GridLayout();
        layout.marginWidth = 10;
        layout.verticalSpacing = 30;
        layout.numColumns = 3;
        layout.marginHeight = 10;
        parent.setLayout(layout);

        Label commandLabel = new Label(parent, SWT.NONE);
        commandLabel.setText(DialogMessages.getString("CommandDialog.commandLabel"));
        
        commandText = new Text(parent, SWT.BORDER);
        commandText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Default selection, which is Enter in the single-line field, sends the command just like
        // the Send button.
        commandText.addSelectionListener(new SelectionAdapter() {
			public void widgetDefaultSelected(SelectionEvent e) {
				int entry = log.methodEntry(e);
				sendCommand();
				log.methodExit(entry);
			}
		});
 
        Button sendButton = new Button(parent, SWT.PUSH);
        sendButton.setText(DialogMessages.getString("CommandDialog.sendButton"));

        // Read-only, wrapped and scrollable. It spans all three columns with a preferred size of
        // 450 by 200.
        responseText = new StyledText(parent, SWT.BORDER | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
        gd = new GridData(GridData.FILL_BOTH);
        gd.horizontalSpan = 3;
        gd.widthHint = 450;
        gd.heightHint = 200;
        responseText.setLayoutData(gd);

        Composite commandButtons = new Composite(parent, SWT.PUSH);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 3;
        gd.horizontalAlignment = SWT.CENTER;
        commandButtons.setLayoutData(gd);
        GridLayout buttonLayout = new GridLayout();
        buttonLayout.verticalSpacing = 20;
        commandButtons.setLayout(buttonLayout);

        Button clearButton = new Button(commandButtons, SWT.PUSH | SWT.CENTER);
        clearButton.setText(DialogMessages.getString("CommandDialog.saveText"));
        gd = new GridData();
        gd.horizontalAlignment = SWT.CENTER;
        clearButton.setLayoutData(gd);
        // The label comes from the saveText key. Pressing it writes the response area's text to a
        // file chosen in a save dialog.
        clearButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                int entry = log.methodEntry(e);
                FileDialog fd = new FileDialog(parentShell, SWT.SAVE);

                String fileName = fd.open();
                // The file dialog returns null when cancelled, and then nothing is written.
                if (fileName != null) {
                    File fileLog = new File(fileName);
                    String dataInfo = responseText.getText();
                    try {
                        // FileWriter replaces any existing file's contents. An IOException is only
                        // logged and the user sees no message.
                        BufferedWriter out = new BufferedWriter(new FileWriter(fileLog));
                        try {
                            out.write(dataInfo);
                        } finally {
                            out.close();
                        }
                    } catch (IOException ex) {
                        log.methodException(entry, ex);
                    }
                }
                log.methodExit(entry);
            }
        });
        
        sendButton.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {
                int entry = log.methodEntry(e);
                sendCommand();
                log.methodExit(entry);
            }
            
            public void widgetSelected(SelectionEvent e) {
                int entry = log.methodEntry(e);
                sendCommand();
                log.methodExit(entry);
            }
        });

        Button okButton = new Button(commandButtons, SWT.PUSH | SWT.CENTER);
        okButton.setText(DialogMessages.getString("CommandDialog.ok"));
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
     * Shows a message instead of running when the command is blank or all whitespace. Otherwise it
     * runs SendCommand through a PenMonitorDialog. A failure inside it shows the wrapped
     * exception's message as an error, and an interruption is reported as cancelled.
     */
    private void sendCommand() {
        int entry = log.methodEntry();
        if (!commandText.getText().trim().equals("")) {
            try {
                new PenMonitorDialog(parentShell).run(false, true, new SendCommand());
            } catch (InvocationTargetException ex) {
                MessageDialog.openError(parentShell, "Error", ex.getMessage());
                log.methodException(entry, ex);
            } catch (InterruptedException ex) {
                MessageDialog.openInformation(parentShell, "Cancelled", ex.getMessage());
                log.methodException(entry, ex);
            }
        } else
            MessageDialog.openInformation(parentShell, "Error", DialogMessages
                    .getString("CommandDialog.noCommand"));
        log.methodExit(entry);
    }

    /**
     * Runs under the progress dialog. It starts a task titled with the penlet name, reports its 10
     * units as 6 and then 4, and finishes.
     */
    class SendCommand implements IRunnableWithProgress {

        public void run(final IProgressMonitor monitor) throws InvocationTargetException,
                InterruptedException {
            int entry = log.methodEntry(monitor);
            monitor.beginTask(DialogMessages.getString("CommandDialog.commandMonitor", penletName),
                    10);
            monitor.worked(6);
            monitor.worked(4);

            monitor.done();
            log.methodExit(entry);
        }
    }
}
