/*
 * Lets the user copy sound files from a fixed resource folder into the project's audio folder, or
 * remove ones copied earlier. createDialogArea adds a checkbox and a play button for each ApmType
 * whose .wav exists in the resource folder. It pre-checks those already in the project and records
 * them in both the old and new sets, and the checkbox listeners then keep the new set current.
 * okPressed copies checked files, works out the deleted set from the old and new sets and deletes
 * those files; the two getters then report the result. All play buttons share one Clip field,
 * which close() releases.
 */
package com.belravan.sdk.penlet.ui.dialogs;

import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.penlet.core.Activator;
import com.belravan.sdk.penlet.core.PenletProject;
import com.belravan.sdk.penlet.resources.DialogMessages;

import java.io.File;
import java.io.FileInputStream;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Set;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class AddAPMDialog extends Dialog {
    private static final Logger log = Logger.getLogger(AddAPMDialog.class);
    
    PenletProject project;
    /**
     * Holds a checkbox only for types whose source file was found; types without a file have no
     * entry, so okPressed checks each lookup for null.
     */
    EnumMap<ApmType, Button> apmButtons = new EnumMap<ApmType, Button>(ApmType.class);
    
    String apmFolderName;
    File apmFolder;
    /**
     * Scratch value reassigned for each type in both loops; each play button keeps its own File
     * through setData, so later reassignments don't change which sound it plays.
     */
    File apmFile;
    AudioInputStream ais = null;
    /**
     * Shared by every play button, so only one clip is open at a time; close() releases it when
     * the dialog closes.
     */
    Clip apmClip = null;

    
    /**
     * Destination files that already existed when the dialog area was built.
     */
    Set<File> oldSelectedFiles = new HashSet<File>();
    /**
     * Files currently checked; okPressed narrows it to the files checked that were not there at
     * the start.
     */
    Set<File> newSelectedFiles = new HashSet<File>();
    /**
     * Filled by okPressed with files that were there at the start but are now unchecked.
     */
    Set<File> deletedSelectedFiles = new HashSet<File>();
    
    
    
    public AddAPMDialog(Shell shell, PenletProject project) {
        super(shell);
        int index = log.methodEntry(shell, project);
        this.project = project;
        
        // Every source path in createDialogArea and okPressed is built from this string, not from
        // apmFolder.
        apmFolderName = Activator.getResRef() + "/apms"; //$NON-NLS-1$
        apmFolder = new File(apmFolderName);
        
        log.methodExit(index);
    }
    
    @Override
    public boolean close() {
        int index = log.methodEntry();
        if (apmClip != null) {
            // A clip that is not open keeps its reference; only an open clip is closed and
            // cleared.
            if (apmClip.isOpen()) {
                apmClip.close();
                apmClip = null;
            }
        }
        return log.methodExit(index, super.close());
    }
    
    @Override
    public void okPressed() {
        int index = log.methodEntry();
        if (apmButtons != null) {
            IFolder audioFolder = project.getAudioFolder();
                        
            // Looping over ApmType.values() keeps enum order; types that got no button are skipped
            // by the null check.
            for (ApmType apm : ApmType.values()) {
                Button apmButton = apmButtons.get(apm);
                if (apmButton != null && apmButton.getSelection()) {
                    String fileName  = apm.name() + ".wav"; //$NON-NLS-1$
                    
                    apmFile = new File(apmFolderName +"/" + fileName); //$NON-NLS-1$

                    IFile apmOutputFile = audioFolder.getFile(fileName);

                    // copy the file into the eclipse project
                    if (!apmOutputFile.exists()) {
                        try {
                            apmOutputFile.create(new FileInputStream(apmFile), true, null);
                        } catch (Exception e) {
                            Activator.errorDialog("FileError.cannotCreateAPMfile", e, new Object[]{apmOutputFile.getFullPath().toOSString(), apmFile.getAbsolutePath()}); //$NON-NLS-1$
                            log.methodException(index, e);
                        }
                    }
                }
            }
        }
        
        //We only want to delete files that were in the old list and are not in the new list
        for (File f : oldSelectedFiles) {
            // Example: old {A,B} and new {B,C} give deleted {A} and leave new as {C}, so after OK
            // getNewSelectedFiles holds only the additions.
            if (!newSelectedFiles.contains(f)) {
                deletedSelectedFiles.add(f);
            } else {
                newSelectedFiles.remove(f);
            }
        }
        
        // Deletion goes straight to the local file system through java.io.File, not through the
        // workspace resource API.
        for (File f : deletedSelectedFiles) {
            f.delete();
        }
        
        // Runs even after copy errors, so the dialog closes either way.
        super.okPressed();
        log.methodExit(index);
    }
    
    @Override
    public Control createDialogArea(Composite parent) {
        int index = log.methodEntry(parent);
        
        parent.getShell().setText(DialogMessages.getString("APMDialog.title")); //$NON-NLS-1$
        
        Composite top = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        layout.makeColumnsEqualWidth = true;
        layout.horizontalSpacing = 20;
        layout.marginHeight = 30;
        top.setLayout(layout);
        top.setLayoutData(new GridData(GridData.FILL_BOTH));
                
        // Two side-by-side panes fill the equal-width columns of top; inside each pane a checkbox
        // and its play button share a row.
        Composite[] panes = new Composite[2];
        for (int i=0;i<panes.length;i++) {
            panes[i] = new Composite(top, SWT.NONE);
            layout = new GridLayout();
            layout.horizontalSpacing = 10;
            layout.numColumns = 2;
            panes[i].setLayout(layout);
        }

        IFolder audioFolder = project.getAudioFolder();
        
        if (apmFolder.exists() && apmFolder.isDirectory()) {
            Composite pane;
            // Counts only types whose source file exists, so the first ten found go to the left
            // pane and the rest to the right; with all twenty present that is ten per pane.
            int count = 0;
            
            for (ApmType apm : ApmType.values()) {
                if (count > 9) {
                    pane = panes[1];
                } else {
                    pane = panes[0];
                }
                apmFile = new File(apmFolderName+"/" + apm.name() + ".wav"); //$NON-NLS-1$ //$NON-NLS-2$
                
                if (apmFile.exists()) {
                
                    Button b = new Button(pane, SWT.CHECK);
                    b.setText(DialogMessages.getString(apm.name() + ".desc")); //$NON-NLS-1$
                    // The checkbox carries the destination file in the project's audio folder,
                    // resolved to its local location, while the play button carries the source
                    // file.
                    File f = audioFolder.getFile(apm.name() + ".wav").getLocation().toFile(); //$NON-NLS-1$
                    b.setData(f);
                    // A destination already on disk starts checked and goes into both sets, so OK
                    // deletes it only if the user unchecks it.
                    if (f.exists()) {
                        b.setSelection(true);
                        newSelectedFiles.add(f);
                        oldSelectedFiles.add(f);
                    }
                    b.addSelectionListener(new SelectionListener() {
        
                        @Override
                        public void widgetDefaultSelected(SelectionEvent event) {
                        }
        
                        @Override
                        public void widgetSelected(SelectionEvent event) {
                            // Adds or removes the destination file stored in the button's data,
                            // keeping newSelectedFiles equal to the set of checked boxes.
                            Button b = (Button)event.widget;
                            if (b.getSelection()) {
                                newSelectedFiles.add((File)b.getData());
                            } else {
                                newSelectedFiles.remove((File)b.getData());
                            }
                        }
                        
                    }); 
                    apmButtons.put(apm, b);
                
                    Button play = new Button(pane, SWT.PUSH);
                    play.setText(DialogMessages.getString("APMDialog.play")); //$NON-NLS-1$
                    play.setData(apmFile);
                    play.addSelectionListener(new SelectionAdapter() {
                        @Override
                        public void widgetSelected(SelectionEvent event) {
                            int i = log.methodEntry(event);
                            try {                            
                                // A new clip is opened on each press, after closing the previous
                                // one.
                                if (apmClip != null && apmClip.isOpen()) {
                                    apmClip.close();
                                }
                                // The stream is closed once open has read it into the clip; the
                                // clip stays open for playback until the next press or until the
                                // dialog closes.
                                ais = AudioSystem.getAudioInputStream((File)event.widget.getData());
                                apmClip = AudioSystem.getClip();
                                apmClip.open(ais);
                                apmClip.start();
                                ais.close();
                            } catch (Exception e) {
                                File f = (File)event.widget.getData();
                                // If the button has no data, the message gets an empty path
                                // instead of a NullPointerException.
                                Activator.errorDialog("ConvertError.cannotPlayAudio", e, new Object[]{f==null?"":f.getAbsolutePath()}); //$NON-NLS-1$ //$NON-NLS-2$
                                log.methodException(i, e);
                            }
                        }
                    
                    });
                    count++;
                    
                }
            }
            
        } else {
            // Without the source folder no checkboxes exist and the old set stays empty, so
            // okPressed neither copies nor deletes anything.
            Label l = new Label(top, SWT.NONE);
            l.setText(DialogMessages.getString("APMDialog.error")); //$NON-NLS-1$
        }        
        return log.methodExit(index, top);        
    }
    
    /**
     * Before okPressed this is every checked file; after it, only the newly added ones.
     */
    public Set<File> getNewSelectedFiles() {
        return newSelectedFiles;
    }
    
    public Set<File> getDeletedSelectedFiles() {
        return deletedSelectedFiles;
    }
    
    /**
     * Each name is the .wav base name in both the source and destination folders and the prefix of
     * its label key; declaration order sets the layout order and the split between panes.
     */
    private enum ApmType {
        SL_Ack, SL_Back, SL_Beep, SL_CA, SL_Cancel, SL_Click1, SL_DoubleTap, SL_EndList, SL_Error, SL_Forward, SL_IncSpeed, SL_DecSpeed, SL_NA, SL_NavCenter, SL_NavDown, SL_NavUp,
        SL_Next, SL_Reset, SL_Scroll, SL_Select;
    }

}
