/*
 * Lets the user pick one of a penlet project's areas from a read-only list and type a new name for
 * it, then renames it through the project when OK is pressed. createDialogArea builds a
 * three-column grid of label, input and question-mark icon. It also builds a hidden tooltip shell
 * that Helper shows on hover. okPressed closes the dialog only when renameHandlers reports
 * success, so a failure leaves the entered values in place for another try.
 */
package com.belravan.sdk.penlet.ui.dialogs;

import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.penlet.AreaDesc;
import com.belravan.sdk.penlet.PenletNature;
import com.belravan.sdk.penlet.core.Activator;
import com.belravan.sdk.penlet.resources.DialogMessages;
import com.belravan.sdk.penlet.ui.wizard.ProjectPage;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class RenameEventHandlerDialog extends Dialog 
{
    private static final Logger log = Logger.getLogger(RenameEventHandlerDialog.class);

    /**
     * The items are area names in the order the project's area map iterates them, so a selection
     * index points straight into getItems().
     */
    Combo areaName;
    Text newAreaName;
    Image qMark;
    PenletNature project;

    /**
     * A single borderless tool shell owned by the dialog shell and shared by every Helper as a
     * tooltip. It is created hidden, and only Helper moves and shows it.
     */
    Shell tipShell;
    Label tipLabel;
    /**
     * The pale yellow tooltip background is created for each dialog and disposed together with
     * qMark.
     */
    Color ltYellow;

    public RenameEventHandlerDialog(Shell shell, PenletNature project){
        super(shell);
        int method = log.methodEntry(shell, project);
        this.project = project;
        setShellStyle(getShellStyle() | SWT.RESIZE);
        log.methodExit(method);
    }

    @Override
    public Control createDialogArea(Composite parent){
        int method = log.methodEntry(parent);
        
        parent.getShell().setText(DialogMessages.getString("renameEventHandlerTitle"));

        tipShell = new Shell(getShell(), SWT.ON_TOP | SWT.TOOL);
        tipShell.setLayout(new FillLayout());
        tipLabel = new Label(tipShell, SWT.NONE);
        tipShell.setVisible(false);

        // The icon is looked up next to ProjectPage rather than this class, so qmark.gif must stay
        // in that package. A failure to close the stream is only logged.
        InputStream in = ProjectPage.class.getResourceAsStream("qmark.gif");
        try{
            qMark = new Image(parent.getDisplay(), in);
        }finally{
            if(in != null){
                try{
                    in.close();
                }catch(IOException e){
                    log.methodException(method, e);
                }
            }
        }
        ltYellow = new Color (getShell().getDisplay(), 250, 250, 220);
        tipLabel.setBackground(ltYellow);
        // Both resources belong to this dialog and are freed when its shell is disposed. qMark is
        // shared by the two help labels, so it must outlive them.
        getShell().addDisposeListener(new DisposeListener(){
            public void widgetDisposed(DisposeEvent e){
                qMark.dispose();
                ltYellow.dispose();
            }
        });

        Composite comp = new Composite(parent, SWT.NONE);
        GridLayout gridLayout = new GridLayout();
        gridLayout.verticalSpacing = 5;
        gridLayout.horizontalSpacing = 10;
        gridLayout.marginLeft = 10;
        gridLayout.marginHeight = 5;
        gridLayout.numColumns = 3;
        comp.setLayout(gridLayout);
        comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        Label label = new Label(comp, SWT.NONE);
        label.setText(DialogMessages.getString("renameEventHandler.areaName"));
        areaName = new Combo(comp, SWT.DROP_DOWN | SWT.READ_ONLY);
        // Any failure while reading the areas, including a value that is not an AreaDesc, replaces
        // the list with one placeholder entry instead of aborting the dialog.
        try{
            Map areas = project.getAreas();
            String []items = new String[areas.size()];
            Set set = areas.entrySet();
            int i = 0;
            Iterator iterator = set.iterator();
            // The array is sized from areas.size(), so each entry of the map fills exactly one
            // slot, in iteration order.
            while(iterator.hasNext()){
                Map.Entry entry = (Map.Entry)iterator.next();
                AreaDesc areaDesc = (AreaDesc)entry.getValue();
                items[i++] = areaDesc.getAreaName();
            }
            areaName.setItems(items);
        }catch (Exception e){
            areaName.setItems(new String[]{"CANNOT GET REGION HANDLERS"});
            log.methodException(method,e);
        }

        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        areaName.setLayoutData(gd);
        areaName.setFont (parent.getFont ());
        // The third column of each row holds a help icon whose hover text comes from the message
        // bundle.
        label  = new Label(comp, SWT.CENTER);
        label.setImage(qMark);
        label.addMouseTrackListener(new Helper(DialogMessages.getString("renameEventHandler.areaNameHelp")));
        label = new Label(comp, SWT.NONE);
        label.setText(DialogMessages.getString("renameEventHandler.newAreaName"));
        newAreaName = new Text(comp, SWT.BORDER);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        newAreaName.setLayoutData(gd);
        newAreaName.setFont (parent.getFont ());
        label = new Label(comp, SWT.CENTER);
        label.setImage(qMark);
        label.addMouseTrackListener(new Helper(DialogMessages.getString("renameEventHandler.newAreaNameHelp")));
        return (Control)log.methodExit(method, comp);
    }
    
    /**
     * Returns false when no area is selected or an exception is raised, and that keeps the dialog open.
     */
    private boolean renameHandlers(){
        int method = log.methodEntry();
        String areaNameX = null;
        try{
            areaNameX = null;
            String []items = areaName.getItems();
            int index = areaName.getSelectionIndex();
            // An index of -1 means nothing is selected in the read-only combo. The user sees an
            // error and the dialog stays open.
            if(index == -1){
                MessageDialog.openError(
                        this.getParentShell(), "Error",
                        DialogMessages.getString("renameEventHandler.error.selectAreaName"));
                return log.methodExit(method,false);
            }else{
                // An index past the items array renames nothing but still returns true, which
                // closes the dialog.
                if(index < items.length){
                    areaNameX = items[index];
                    project.renameArea(areaNameX, newAreaName.getText());
                }
            }
        }catch(Exception e){
            // areaNameX is still null if the failure came before a selection was read. It is
            // passed along with the project name and the new name to fill the error message.
            Activator.errorDialog("Error.CannotRenameRegionHandler", e, new Object[]{project.getProject().getName(), areaNameX, newAreaName.getText()});
            log.methodException(method, e);
            return log.methodExit(method,false);
        }
        return log.methodExit(method,true);
    }

    @Override
    protected void okPressed(){
        int method = log.methodEntry();
        // Closing is left to the superclass, so the OK return code is set only after a successful
        // rename.
        if(renameHandlers()){
            super.okPressed();
        }
        log.methodExit(method);
    }
    
    /**
     * A mouse-track listener bound to one help label. All instances share the dialog's single tip
     * shell, so only one tip is visible at a time.
     */
    public class Helper extends MouseTrackAdapter{
        String message;
        public Helper(String message){
            this.message = message;
        }

        @Override
        public void mouseHover(MouseEvent e) {
            // The shell is packed after the text is set so that it fits the new message. The hover
            // point is given relative to the label and is converted to display coordinates,
            // shifted 10 pixels right. For example, a hover at (4, 6) places the tip at the
            // label's screen origin plus (14, 6).
            tipLabel.setText(message);
            tipShell.pack();
            Point point = ((Label) e.widget).toDisplay(e.x + 10, e.y);
            tipShell.setLocation(point);
            tipShell.setVisible(true);

        }

        @Override
        public void mouseExit(MouseEvent e) {
            // The tip is hidden rather than disposed, so the same shell is reused for the next
            // hover.
            tipShell.setVisible(false);
        }
    }
}
