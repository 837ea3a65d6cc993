/*
 * Lets the user add or remove event handlers on numbered areas of a penlet project, with the mode
 * fixed by the remove flag passed at construction. createDialogArea builds a row each for the area
 * ID spinner, the event list and the area name, loads the project's areas, and preselects an ID.
 * From then on, every change to the spinner runs populateAreaInfo, which fills the event list and
 * name field from the shared areas map. The extra button and OK both run generateHandlers, which
 * applies the selected events to the project, advances the ID and reloads the map. Only OK then
 * closes the dialog. Helper listeners on the question-mark icons share one hidden tooltip shell.
 */
package com.belravan.sdk.penlet.ui.dialogs;

import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.penlet.AreaDesc;
import com.belravan.sdk.penlet.AreaEventType;
import com.belravan.sdk.penlet.PenletNature;
import com.belravan.sdk.penlet.core.Activator;
import com.belravan.sdk.penlet.resources.DialogMessages;
import com.belravan.sdk.penlet.ui.wizard.ProjectPage;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

public class AddRemoveEventHandlerDialog extends Dialog {
    private static final Logger log = Logger.getLogger(AddRemoveEventHandlerDialog.class);
    
    /**
     * The extra button's ID differs from OK and Cancel, so buttonPressed can send it to
     * generateHandlers instead of the base handling.
     */
    private static final int GEN_BUTTON_ID = 1025;

    Button genButton;

    Spinner areaID;
    List eventName;
    Text areaName;
    
    Image qMark;
    
    PenletNature project;
    
    /**
     * One tooltip window serves every Helper. It is created hidden in the constructor and disposed
     * along with the dialog shell.
     */
    Shell tipShell;
    Label tipLabel;
    Color ltYellow;
    
    /**
     * Maps each area ID to its description. It stays null until project.getAreas succeeds, and a
     * failed reload keeps the previous map because the assignment never runs.
     */
    Map<Integer, AreaDesc> areas = null;
    
    /**
     * Chooses the mode everywhere: titles, button label, which events are offered and whether
     * handlers are added or removed.
     */
    boolean remove;
    
    public AddRemoveEventHandlerDialog(Shell shell, PenletNature project, boolean remove) {
        super(shell);
        int entry = log.methodEntry(shell, project, remove);
        this.project = project;
        this.remove = remove;
        
        setShellStyle(getShellStyle() | SWT.RESIZE);
        setBlockOnOpen(true);

        // The tooltip window is built here, before the dialog area exists, so every Helper created
        // later already has a window to show.
        tipShell = new Shell(getShell(), SWT.ON_TOP | SWT.TOOL);
        tipShell.setLayout(new FillLayout());
        tipLabel = new Label(tipShell, SWT.NONE);
        tipShell.setVisible(false);
        log.methodExit(entry);
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        int entry = log.methodEntry(parent);
        super.createButtonsForButtonBar(parent);
        // The button is added after the standard OK and Cancel buttons and is not made default, so
        // Enter still goes to OK.
        genButton = createButton(parent, 
                                 GEN_BUTTON_ID, 
                                 remove ? 
                                         DialogMessages.getString("eventHandler.genForRemoveEventButtonLabel") : 
                                         DialogMessages.getString("eventHandler.genForAddEventButtonLabel"), 
                                         false);
        log.methodExit(entry);
    }
    
    /**
     * Rebuilds the event list and the name field for the ID now in the spinner. Pass true to
     * reload the areas from the project first, as after handlers change. Pass false to reuse the
     * map already held.
     */
    private void populateAreaInfo(boolean initial) {
        int entry = log.methodEntry(initial);
        if (initial) {
            try {
                areas = project.getAreas();
            } catch (Exception e) {
                Activator.errorDialog(
                        "Error.CannotDecodeAreaHandlers", 
                        e, 
                        new Object[] { project.getProject().getName() });
                log.methodException(entry, e);
            }
        }
        // A cleared field names no area.
        int id = areaID.getText().length() > 0 ? Integer.valueOf(areaID.getText()) : -1;
        // A null map, left when loading failed, makes every ID count as unknown.
        AreaDesc area = areas == null ? null : areas.get(id);
        Set<AreaEventType> events = null;
        if (area == null) {
            // Unknown ID
            areaName.setText("");
            // When removing, an unknown area has no handlers to offer, so the list is empty. When
            // adding, every event type is offered and the name field is enabled so the new area
            // can be named.
            if (remove) {
                events = EnumSet.noneOf(AreaEventType.class);
                areaName.setEnabled(false);
            } else {
                // Need the entire list of events
                events = EnumSet.allOf(AreaEventType.class);
                areaName.setEnabled(true);
            }
        } else {
            // If removing, show the events defined for this area.
            // Otherwise, show the events not already defined for this area.
            events = remove ? area.getEvents() : EnumSet.complementOf(area.getEvents());
            areaName.setText(area.getAreaName());
            areaName.setEnabled(false);
        }
        // Items follow the EnumSet's iteration order, which is the enum's declaration order.
        String[] strings = new String[events.size()];
        int i = 0;
        for (AreaEventType ev : events) {
            strings[i++] = ev.toString();
        }
        eventName.setItems(strings);
        // A lone choice is preselected so the user can press OK or the extra button without
        // clicking the list.
        if (events.size() == 1) {
            eventName.select(0);
        }
        log.methodExit(entry);
    }
    
    @Override
    public Control createDialogArea(Composite parent) {
        int entry = log.methodEntry(parent);
        parent.getShell().setText(
                remove ?
                        DialogMessages.getString("removeEventHandlerTitle") :
                            DialogMessages.getString("addEventHandlerTitle"));
        // The icon is looked up relative to ProjectPage's package. The finally block closes the
        // stream whether or not the Image builds, and a failed close is only logged.
        InputStream qMarkStream = ProjectPage.class.getResourceAsStream("qmark.gif");
        try {
            qMark = new Image(parent.getDisplay(), qMarkStream);
        } finally {
            if (qMarkStream != null) {
                try {
                    qMarkStream.close();
                } catch (IOException e) {
                    log.methodException(entry, e);
                }
            }
        }

        // A light yellow background for the tooltip label.
        ltYellow = new Color(getShell().getDisplay(), 250, 250, 220);
        tipLabel.setBackground(ltYellow);
        // SWT images, colors and shells hold native resources that garbage collection does not
        // free. Disposing all three when the dialog shell is disposed ties their lifetime to the
        // dialog.
        parent.getShell().addListener(SWT.Dispose, new Listener() {
            public void handleEvent(Event e) {
                qMark.dispose();
                ltYellow.dispose();
                tipShell.dispose();
            }
        });

        // Three columns per row: a caption, the input, and a question-mark icon that shows help on
        // hover.
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.verticalSpacing = 5;
        layout.horizontalSpacing = 10;
        layout.marginLeft = 10;
        layout.marginHeight = 5;
        layout.numColumns = 3;
        composite.setLayout(layout);
        composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        Label l = new Label(composite, SWT.NONE);
        l.setText(DialogMessages.getString("eventHandler.areaID"));
        l.setFont(parent.getFont());
        areaID = new Spinner(composite, SWT.NONE);
        areaID.setMinimum(0);
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        areaID.setLayoutData(gd);
        areaID.setFont(parent.getFont());
        areaID.addListener(SWT.Modify, modifyListener);
        
        l = new Label(composite, SWT.CENTER);
        l.setImage(qMark);
        l.addMouseTrackListener(new Helper(DialogMessages.getString("eventHandler.areaIDhelp")));
        areaID.setToolTipText(DialogMessages.getString("eventHandler.areaIDhelp"));

        l = new Label(composite, SWT.NONE);
        l.setText(DialogMessages.getString("eventHandler.eventName"));
        // Multi-select, so several event types can be handled in one press.
        eventName = new List(composite, SWT.MULTI | SWT.BORDER);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        eventName.setLayoutData(gd);
        eventName.setFont(parent.getFont());
        
        l = new Label(composite, SWT.CENTER);
        l.setImage(qMark);
        l.addMouseTrackListener(new Helper(DialogMessages.getString("eventHandler.eventNameHelp")));
   
        l = new Label(composite, SWT.NONE);
        l.setText(DialogMessages.getString("eventHandler.regionName"));
        areaName = new Text(composite, SWT.BORDER);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        areaName.setLayoutData(gd);
        areaName.setFont(parent.getFont());
        
        l = new Label(composite, SWT.CENTER);
        l.setImage(qMark);
        l.addMouseTrackListener(new Helper(DialogMessages.getString("eventHandler.regionNameHelp")));
        
        // Fetch the area handlers and preselect an area ID based on the highest one defined
        try {
            areas = project.getAreas();
            // Starting from 0 means an empty map gives max 0, so adding proposes ID 1 and removing
            // proposes ID 0.
            int max = 0;
            for (Iterator<Integer> it = areas.keySet().iterator(); it.hasNext(); ) {
                int area = it.next();
                if (area > max) {
                    max = area;
                }
            }
            // With keys {3, 7}, max is 7. Adding proposes the next free-looking ID 8, while
            // removing proposes the existing area 7.
            areaID.setSelection(max + (remove ? 0 : 1));
            populateAreaInfo(false);
        } catch (Exception e) {
            Activator.errorDialog(
                    "Error.CannotDecodeAreaHandlers", 
                    e, 
                    new Object[] { project.getProject().getName() });
            log.methodException(entry, e);
        }
        
        return (Control)log.methodExit(entry, composite);
    }
    
    private Listener modifyListener = new Listener() {
        public void handleEvent(Event e) {
            int entry = log.methodEntry(e);
            populateAreaInfo(false);
            log.methodExit(entry);
        }
        
    };
    
    /**
     * Applies each selected event to the area ID in the spinner, adding with the typed name or
     * removing as the mode says. Returns true on success, which lets okPressed close the dialog.
     */
    private boolean generateHandlers() {
        int entry = log.methodEntry();
        int id = 0;
        String what = null;
        try {
            id = Integer.valueOf(areaID.getText());
            for (String name: eventName.getSelection()) {
                // Blank entries are skipped. what ends up holding the last event applied, or the
                // one being applied if it throws, for the error message.
                if (name != null && name.length() > 0) {
                    what = name;
                    if (remove) {
                        project.removeAreaHandler(id, AreaEventType.create(name));
                    } else {
                        project.addAreaHandler(id, areaName.getText(), AreaEventType.create(name));
                    }
                }
            }
            // No usable selection means nothing was changed. An error is shown and false keeps the
            // dialog open.
            if (what == null) {
                Activator.errorDialog("Error.noEventTypeSelected");
                return log.methodExit(entry, false);
            }
            // Moving to the next ID prepares for another area, and the reload shows the project's
            // updated handlers.
            areaID.setSelection(id + 1);
            populateAreaInfo(true);
        } catch (Exception e) {
            Activator.errorDialog(
                    remove ? 
                            "Error.cannotRemoveRegionHandler" : "Error.cannotAddRegionHandler" ,
                    e,    
                    new Object[] { project.getProject().getName(),
                                   id, what });
            log.methodException(entry, e);
            return log.methodExit(entry, false);
        }
        return log.methodExit(entry, true);
    }
    
    @Override
    protected void buttonPressed(int buttonId) {
        int entry = log.methodEntry(buttonId);
        // The extra button applies handlers but leaves the dialog open for more edits.
        if (buttonId == GEN_BUTTON_ID) {
            generateHandlers();
        } else {
            super.buttonPressed(buttonId);
        }
        log.methodExit(entry);
    }
    
    @Override
    protected void okPressed() {
        int entry = log.methodEntry();
        // OK closes only after a successful generation, so on an error the user can correct the
        // input.
        if (generateHandlers()) {
            super.okPressed();
        }
        log.methodExit(entry);
    }
    
    /**
     * Hover listener that shows its fixed message in the shared tooltip window and hides it when
     * the mouse leaves.
     */
    public class Helper extends MouseTrackAdapter {
        
        String message;
    
        public Helper(String message) {
            log.method(message);
            this.message = message;
        }
        
        public void mouseHover(MouseEvent e) {
            log.method(e);
            tipLabel.setText(message);
            tipShell.pack();
            // Places the tooltip 10 pixels right of the pointer, converting from the label's
            // coordinates to screen coordinates.
            Point p = ((Label)e.widget).toDisplay(e.x + 10, e.y);
            tipShell.setLocation(p);
            tipShell.setVisible(true);
         }
        
        public void mouseExit(MouseEvent e) {
            log.method(e);
            tipShell.setVisible(false);
        }
    }
    
}
