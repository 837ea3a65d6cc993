/*
 * Edits which event listener types the project declares, with one checkbox per listed
 * EventListenerType. The constructor reads the current set from the project, createDialogArea
 * pre-checks the matching boxes, and okPressed gathers the checked types and writes them back. If
 * the read failed, the set stays null and okPressed can only add checked types one by one instead
 * of replacing the whole set.
 */
package com.belravan.sdk.penlet.ui.dialogs;

import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.penlet.EventListenerType;
import com.belravan.sdk.penlet.core.Activator;
import com.belravan.sdk.penlet.core.PenletProject;
import com.belravan.sdk.penlet.resources.DialogMessages;
import com.belravan.sdk.penlet.resources.WizardMessages;

import java.util.EnumSet;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class AddInterfaceDialog extends Dialog {
    private static final Logger log = Logger.getLogger(AddInterfaceDialog.class);
    
    Button openButton;
    Button regionButton;
    Button hwrButton;
    Button menuButton;
    Button paperButton;
    Button penTipButton;
    Button strokeButton;
    Button systemButton;
    PenletProject project;
    /**
     * null means the project's listeners could not be read, not that it has none; okPressed takes
     * a different path for each case.
     */
    EnumSet<EventListenerType> listeners = null;
    private Button coordinateButton;
    
    public AddInterfaceDialog(Shell shell, PenletProject project) {
        super(shell);
        int index = log.methodEntry(shell, project);
        this.project = project;
        try {
            listeners = this.project.getEventListeners();
        } catch (Exception e) {
            Activator.errorDialog("Error.cannotFindEventHandlers", e);
            log.methodException(index, e);
        }
        log.methodExit(index);
    }
    
    @Override
    public Control createDialogArea(Composite parent) {
        int i = log.methodEntry(parent);
        
        parent.getShell().setText(DialogMessages.getString("addInterfaceTitle"));
        Composite top = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.verticalSpacing = 5;
        layout.horizontalSpacing = 10;
        layout.marginLeft = 10;
        layout.numColumns = 1;
        layout.marginHeight = 5;
        top.setLayout(layout);
        top.setLayoutData(new GridData(GridData.FILL_BOTH));
        
        Label label = new Label(top, SWT.LEFT | SWT.SINGLE);
        label.setText(WizardMessages.getString("ListenerPage.descriptionHelp"));
        
        // The local copy shadows the field, so a failed read shows every box unchecked while the
        // field stays null and okPressed keeps its add-only path.
        EnumSet<EventListenerType> listeners = this.listeners != null ? this.listeners : EnumSet.noneOf(EventListenerType.class);
        // Each checkbox starts selected when its type is in the set; they are kept in fields so
        // okPressed can read their states before the dialog closes.
        openButton = new Button(top, SWT.CHECK);
        openButton.setText(WizardMessages.getString("ListenerPage.open"));
        openButton.setSelection(listeners.contains(EventListenerType.OPEN_PAPER));
        openButton.setToolTipText(WizardMessages.getString("ListenerPage.openHelp"));
        
        regionButton = new Button(top, SWT.CHECK);
        regionButton.setText(WizardMessages.getString("ListenerPage.area"));
        regionButton.setSelection(listeners.contains(EventListenerType.REGION));
        regionButton.setToolTipText(WizardMessages.getString("ListenerPage.areaHelp"));
        
        hwrButton = new Button(top, SWT.CHECK);
        hwrButton.setText(WizardMessages.getString("ListenerPage.hwr"));
        hwrButton.setSelection(listeners.contains(EventListenerType.HWR));
        hwrButton.setToolTipText(WizardMessages.getString("ListenerPage.hwrHelp"));
        
        menuButton = new Button(top, SWT.CHECK);
        menuButton.setText(WizardMessages.getString("ListenerPage.menu"));
        menuButton.setSelection(listeners.contains(EventListenerType.MENU));
        menuButton.setToolTipText(WizardMessages.getString("ListenerPage.menuHelp"));
        
        paperButton = new Button(top, SWT.CHECK);
        paperButton.setText(WizardMessages.getString("ListenerPage.paper"));
        paperButton.setSelection(listeners.contains(EventListenerType.PAPER));
        paperButton.setToolTipText(WizardMessages.getString("ListenerPage.paperHelp"));
        
        penTipButton = new Button(top, SWT.CHECK);
        penTipButton.setText(WizardMessages.getString("ListenerPage.penTip"));
        penTipButton.setSelection(listeners.contains(EventListenerType.PENTIP));
        penTipButton.setToolTipText(WizardMessages.getString("ListenerPage.penTipHelp"));
        
        strokeButton = new Button(top, SWT.CHECK);
        strokeButton.setText(WizardMessages.getString("ListenerPage.stroke"));
        strokeButton.setSelection(listeners.contains(EventListenerType.STROKE));
        strokeButton.setToolTipText(WizardMessages.getString("ListenerPage.strokeHelp"));
        
        systemButton = new Button(top, SWT.CHECK);
        systemButton.setText(WizardMessages.getString("ListenerPage.system"));
        systemButton.setSelection(listeners.contains(EventListenerType.SYSTEM));
        systemButton.setToolTipText(WizardMessages.getString("ListenerPage.systemHelp"));
        
        coordinateButton = new Button(top, SWT.CHECK);
        coordinateButton.setText(WizardMessages.getString("ListenerPage.coordinate"));
        coordinateButton.setSelection(listeners.contains(EventListenerType.COORDINATE));
        coordinateButton.setToolTipText(WizardMessages.getString("ListenerPage.coordinateHelp"));

        return log.methodExit(i, top);
    }
    
    @Override
    protected void okPressed() {
        int i = log.methodEntry();
        try {
            // Example: with only OPEN_PAPER and HWR checked, the new set is {OPEN_PAPER, HWR},
            // whatever order the boxes were toggled in.
            EnumSet<EventListenerType> newListeners = EnumSet.noneOf(EventListenerType.class);
            if (openButton.getSelection()) newListeners.add(EventListenerType.OPEN_PAPER);
            if (regionButton.getSelection()) newListeners.add(EventListenerType.REGION);
            if (hwrButton.getSelection()) newListeners.add(EventListenerType.HWR);
            if (menuButton.getSelection()) newListeners.add(EventListenerType.MENU);
            if (paperButton.getSelection()) newListeners.add(EventListenerType.PAPER);
            if (penTipButton.getSelection()) newListeners.add(EventListenerType.PENTIP);
            if (strokeButton.getSelection()) newListeners.add(EventListenerType.STROKE);
            if (systemButton.getSelection()) newListeners.add(EventListenerType.SYSTEM);
            if (coordinateButton.getSelection()) newListeners.add(EventListenerType.COORDINATE);
            if (listeners == null) {
                // With no known current set, each checked type goes through addEventListener, and
                // nothing unchecked is removed.
                for (EventListenerType listener : newListeners) {
                    project.addEventListener(listener);
                }
            } else {
                // EnumSet equality compares members, so the project is written only when at least
                // one box differs from its starting state, and the whole set is then replaced.
                if (!listeners.equals(newListeners)) {
                    project.setEventListeners(newListeners);
                }
            }
        } catch (Exception e) {
            // Any failure while gathering or writing is reported with the project's name;
            // super.okPressed still runs afterwards, so the dialog closes either way.
            Activator.errorDialog("Error.CannotAddInterface", e, new Object[]{project.getProject().getName()});
            log.methodException(i, e);
        }
        super.okPressed();
        log.methodExit(i);
    }

}
