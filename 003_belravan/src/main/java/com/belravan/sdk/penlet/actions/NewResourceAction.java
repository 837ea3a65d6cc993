/*
 * Lets the user pick one or more files and places each into a folder of the selected project.
 * Images already in .arw form and audio files (wav, wv, wpk, aac) are copied to the image or audio
 * folder; gif, png, jpg, jpeg and bmp images are converted to .arw in the image folder; any other
 * file is copied to the resource folder. doit drives the per-file loop, copyFile does the byte
 * copy through file channels, and three helpers match an extension against the PenletNature type
 * lists. All writes go through java.io, so doit refreshes the resource folder once the loop ends.
 */
package com.belravan.sdk.penlet.actions;

import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.penlet.PenletNature;
import com.belravan.sdk.penlet.core.Activator;
import com.belravan.sdk.penlet.core.PenletProject;
import com.belravan.sdk.penlet.resources.ActionMessages;
import com.belravan.sdk.penlet.resources.DialogMessages;
import com.belravan.sdk.penlet.util.ResourceConverter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IViewPart;

/**
 * The run method is invoked when this retargetable menu item is clicked and
 * tries to copy the selected resource file (if it's not present in the
 * resource's folder) to the resource's directory of the currently selected
 * Penlet Project. <br>
 * <br>
 * The dialog used for this Menu Item provides a way to filter the files
 * that to be selected. After the selection of the resource files it either
 * converts them to the supported formats or copies them to the specified
 * folders (audio/image/misc).
 */
public class NewResourceAction extends AbstractViewAction {

    /** The Logger */
    private static final Logger log = Logger.getLogger(NewResourceAction.class);

    @Override
    public void init(IViewPart view) {
        super.init(view);
        log.method(view);
        // doit writes into the folders of the single selectedProject it receives, so many-project
        // selection is switched off here.
        supportsMany = false;
    }

    @Override
    protected IRunnableWithProgress doit(PenletProject selectedProject) {
        int eid = log.methodEntry(selectedProject);

        // SWT.MULTI allows several files in one go; the returned names are relative to the filter
        // path read below.
        FileDialog fileDialog = new FileDialog(Display.getCurrent().getActiveShell(), SWT.OPEN
                | SWT.MULTI);

        fileDialog.setText(ActionMessages.getString("newResourceDialogTitle"));
        // The three extension filters pair by position with the three labels set next: images,
        // audio, then any file.
        fileDialog.setFilterExtensions(new String[] { "*.gif; *.jpg; *.jpeg; *.png; *.bmp; *.arw",
           "*.wav; *.wv; *.aac", "*.*" });
        fileDialog.setFilterNames(new String[] {
                 DialogMessages.getString("imageFormatLabel",
                          "*.gif; *.jpg; *.jpeg; *.png; *.bmp; *.arw"),
                 DialogMessages.getString("audioFormatLabel", "*.wav; *.wv; *.aac"),
                 DialogMessages.getString("anyFormatLabel", "*.*") });

        // The return value is ignored; the chosen files are read back through getFileNames and
        // getFilterPath instead.
        fileDialog.open();

        String[] fileNames = fileDialog.getFileNames();
        // The directory of the chosen files; each name is joined to it with "/" to build its
        // source path.
        String path = fileDialog.getFilterPath();
        // Folder locations are taken as OS file-system paths so java.io.File can write to them
        // directly, outside the workspace API.
        String imageFolderPath = selectedProject.getImageFolder().getLocation().toOSString();
        String audioFolderPath = selectedProject.getAudioFolder().getLocation().toOSString();
        IFolder resourceFolder = selectedProject.getResourceFolder();
        String resourceFolderPath = resourceFolder.getLocation().toOSString();

        File srcFile;
        int index;
        for (int i = 0; i < fileNames.length; i++) {
            String filename = fileNames[i];
            srcFile = new File(path + "/" + filename);

            index = filename.lastIndexOf('.');
            // Rejects a name with no dot or a trailing dot: "song" gives index -1 and "song."
            // gives index 4, which equals length minus one, so both are skipped with an error
            // listing the accepted extensions.
            if (index < 0 || index >= filename.length() - 1) {
                Activator.errorDialog("FileError.missingResourceExtension", filename, "arw, gif, " +
                        "png, jpg, bmp, aac, wav, wv, wpk");
                continue;
            }

            // Lowercased so "Photo.PNG" yields "png" and matches the equals tests below, while the
            // base name keeps its case as "Photo".
            String fileExtension = filename.substring(index + 1).toLowerCase();
            boolean isDotAWResource = isSupportedFileType(fileExtension);
            boolean isAudioFile = isSupportedAudioType(fileExtension);
            boolean isImageFile = isSupportedImageType(fileExtension);

            String filenameWithoutExtension = filename.substring(0, index);

            // Checked after the extension test, so a missing file with no usable extension reports
            // the extension error instead.
            if (!srcFile.exists()) {
                Activator.errorDialog("FileError.missingFile", filename);
                continue;
            }

            // A target already exists if a non-resource file of that name is in the
            // resource folder, any audio variant of that name is in the audio folder,
            // or the converted image is in the image folder
            boolean targetExists = (!isDotAWResource
                    && new File(resourceFolderPath + "/" + filename).exists())
                    || (isAudioFile
                            && (new File(audioFolderPath + "/" + filenameWithoutExtension + ".wav").exists()
                            || new File(audioFolderPath + "/" + filenameWithoutExtension + ".wv").exists()
                            || new File(audioFolderPath + "/" + filenameWithoutExtension + ".wpk").exists()
                            || new File(audioFolderPath + "/" + filenameWithoutExtension + ".aac").exists()))
                    || (isImageFile
                            && new File(imageFolderPath + "/" + filenameWithoutExtension + ".arw").exists());

            // If the override warning message box returns false
            // don't copy the file & continue with loop
            if (targetExists) {
                // Answering no skips only this file; the rest of the selection is still handled.
                // The prompt names a resource type by its base name, for example "beep" for
                // "beep.wav", and any other file by its full name.
                if (!MessageDialog
                         .openQuestion(
                                  Display.getCurrent().getActiveShell(),
                                  "Override", DialogMessages
                                           .getString("NewResourceDialog.warning.override",
                                                    isDotAWResource ? filenameWithoutExtension
                                                             : filename))) {
                    continue;
                }
            }

            File destFile;

            // Routing is by exact lowercase extension; jpeg is converted here though the audio and
            // image existence checks above depend on the PenletNature lists instead.
            if (fileExtension.equals("arw")) {
                destFile = new File(imageFolderPath + "/" + filename);
                copyFile(srcFile, destFile);
            } else if (fileExtension.equals("wav") || fileExtension.equals("wv")
                     || fileExtension.equals("wpk") || fileExtension.equals("aac")) {
                destFile = new File(audioFolderPath + "/" + filename);
                copyFile(srcFile, destFile);
            } else if (fileExtension.equals("gif") || fileExtension.equals("png")
                     || fileExtension.equals("jpg") || fileExtension.equals("jpeg")
                     || fileExtension.equals("bmp")) {
                try {
                    // The target is the image folder plus the base name without extension, so
                    // "logo.png" is converted toward ".../logo"; an IOException shows an error and
                    // the loop moves on to the next file.
                    ResourceConverter.convertImageToARW(imageFolderPath + "/"
                             + filename.substring(0, index), srcFile.getAbsolutePath());
                } catch (IOException e) {
                    Activator.errorDialog("ConvertError.image", e, new Object[] { filename });
                    log.methodException(eid, e);
                }
            } else {
                // Every extension not matched above is copied unchanged into the resource folder.
                destFile = new File(resourceFolderPath + "/" + filename);
                copyFile(srcFile, destFile);
            }
        }

        try {
            // Files written through java.io are unknown to the workspace until this refresh of the
            // resource folder and everything under it; a failure is only logged.
            resourceFolder.refreshLocal(IResource.DEPTH_INFINITE, null);
        } catch (CoreException e1) {
            log.methodException(eid, e1);
        }

        // All work has already run synchronously, so there is no runnable to return.
        return (IRunnableWithProgress) log.methodExit(eid, (Object) null);
    }

    /**
     * This method writes the content of the source file to the destination
     * file.
     * 
     * @param srcFile -
     *            The source file that is to be copied.
     * @param destFile -
     *            Destination of the source file.
     */
    public void copyFile(File srcFile, File destFile) {
        // Opening a FileOutputStream creates or truncates the destination, which is how an
        // accepted override replaces the existing file.
        int eid = log.methodEntry(srcFile, destFile);

        FileChannel in = null, out = null;
        try {
            in = new FileInputStream(srcFile).getChannel();
            out = new FileOutputStream(destFile).getChannel();

            // Copy data from one channel to another
            out.transferFrom(in, 0, in.size());
        } catch (IOException ioe) {
            // A failed copy is reported with both absolute paths, a null File showing as an empty
            // string, and is not rethrown, so doit carries on with the next file.
            Activator.errorDialog(
                     "FileError.cannotCopyFile",
                     ioe,
                     new Object[] {
                              (srcFile == null ? "" : srcFile.getAbsolutePath()),
                              (destFile == null ? "" : destFile.getAbsolutePath()) });
            log.methodException(eid, ioe);
        } finally {
            // Each channel is closed in its own try so a failure closing the input does not leave
            // the output open.
            if (in != null)
                try {
                    in.close();
                } catch (IOException ioe) {
                    log.methodException(eid, ioe);
                }
            if (out != null)
                try {
                    out.close();
                } catch (IOException ioe) {
                    log.methodException(eid, ioe);
                }
        }

        log.methodExit(eid);
    }

    /**
     * Case-insensitive match against PenletNature.SUPPORTED_RESOURCE_FILETYPE; returns false when
     * nothing matches.
     */
    private boolean isSupportedFileType(String type) {
        for (String s : PenletNature.SUPPORTED_RESOURCE_FILETYPE) {
            if (s.equalsIgnoreCase(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same matching against PenletNature.SUPPORTED_AUDIOTYPE; decides whether the audio folder is
     * checked for wav, wv, wpk or aac variants.
     */
    private boolean isSupportedAudioType(String type) {
        for (String s : PenletNature.SUPPORTED_AUDIOTYPE) {
            if (s.equalsIgnoreCase(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same matching against PenletNature.SUPPORTED_IMAGETYPE; decides whether an existing .arw in
     * the image folder counts as a conflict.
     */
    private boolean isSupportedImageType(String type) {
        for (String s : PenletNature.SUPPORTED_IMAGETYPE) {
            if (s.equalsIgnoreCase(type)) {
                return true;
            }
        }
        return false;
    }
}
