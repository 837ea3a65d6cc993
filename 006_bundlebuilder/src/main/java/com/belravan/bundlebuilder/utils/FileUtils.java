/*
 * File-system helpers built around simple name wildcards: findFile lists the matching names in one
 * folder, findFirstFile picks one of them, and the one-argument findFirstFile resolves a whole
 * path segment by segment through it. The rest split path strings, delete a tree, create a folder,
 * and copy or write files.
 */
package com.belravan.bundlebuilder.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {
    public static List<String> findFile(String folder, final String fileName) {
        File fileDir = new File(folder);

        // Builds a regex in which "*" becomes a run of word characters and "." is escaped; other
        // characters keep their regex meaning. Both sides are lowercased, so "App*.BIN" matches
        // "app_v2.bin" but not "app-v2.bin".
        final String pattern = fileName.replace("*", "[\\w]*").replace(".", "\\.");
        File[] arrFile = fileDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.toLowerCase().matches(pattern.toLowerCase());
            }
        });

        // Returns null both when the folder cannot be listed and when nothing matches, never an
        // empty list.
        if (arrFile == null || arrFile.length == 0) {
            return null;
        }

        List<String> fileNames = new ArrayList<String>();
        int size = arrFile.length;
        for (int i = 0; i < size; i++) {
            fileNames.add(arrFile[i].getName());
        }

        return fileNames;
    }

    public static String findFirstFile(String folder, final String fileName) {
        List<String> fileNames = findFile(folder, fileName);
        if (fileNames == null) {
            return null;
        }

        // Which match comes first depends on the order from File.listFiles, which Java does not
        // fix.
        return fileNames.get(0);
    }

    public static String getFolder(String filePath) {
        // Falls back to a backslash only when the path has no forward slash at all.
        int index = filePath.lastIndexOf('/');
        if (index < 0) {
            index = filePath.lastIndexOf('\\');
        }

        if (index < 0) {
            return null;
        }

        return filePath.substring(0, index);
    }

    public static String getFileName(String path) {
        int index = path.lastIndexOf('/');
        if (index < 0) {
            index = path.lastIndexOf('\\');
        }

        if (index < 0) {
            return null;
        }

        return path.substring(index + 1);
    }

    public static String getFileExt(String path) {
        // Searches the whole path, so "dir.v1/file" yields "v1/file".
        int index = path.lastIndexOf('.');
        if (index < 0) {
            return null;
        }

        return path.substring(index + 1);
    }

    public static String findFirstFile(String pathPattern) {
        pathPattern = pathPattern.replaceAll("[/\\\\]+", "/");
        String[] parts = pathPattern.split("/");
        String path = parts[0] + "/";
        for (int i = 1; i < parts.length; i++) {
            String fileName = parts[i];
            fileName = findFirstFile(path, fileName);
            if (fileName == null) {
                return null;
            }
            if (i < parts.length - 1) {
                path = path + fileName + "/";
            }
            else {
                path = path + fileName;
            }
        }

        return path;
    }

    public static String getStandardPath(String path) {
        return path.replaceAll("[/\\\\]+", "/");
    }

    /**
     * Depth-first: children go before their directory, and the first child that cannot be deleted
     * stops the walk with false.
     */
    public static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i=0; i<children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        // The directory is now empty so delete it
        return dir.delete();
    }

    /**
     * An existing folder is kept unless deleteIfExist is set; the results of deleteDir and mkdirs
     * are not checked.
     */
    public static void createFolder(String folderPath, boolean deleteIfExist) {
        File dir = new File(folderPath);
        if (dir.exists()) {
            if (deleteIfExist) {
                deleteDir(dir);
                dir.mkdirs();
            }
        }
        else {
            dir.mkdirs();
        }
    }

    public static void copyFile(File in, File out) throws IOException {
        FileChannel inChannel = new FileInputStream(in).getChannel();
        FileChannel outChannel;
        try {
            outChannel = new FileOutputStream(out).getChannel();
        }
        catch (IOException e) {
            inChannel.close();
            throw e;
        }
        try {
            inChannel.transferTo(0, inChannel.size(), outChannel);
        }
        catch (IOException e) {
            throw e;
        }
        finally {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
    }

    public static boolean copyFile(String sourceFilePath, String outputFolder) {
        try {
            String fileName = getFileName(sourceFilePath);
            // The target is the source's last path component under outputFolder; a source with no
            // separator uses the whole path as the name.
            copyFile(new File(sourceFilePath), new File(outputFolder + "/" + (fileName != null ? fileName : sourceFilePath)));
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Creates or overwrites the file, and the stream is closed even if the write fails.
     */
    public static void writeFile(String fileName, byte[] data) throws IOException {
        OutputStream ostream = new FileOutputStream(fileName);
        try {
            ostream.write(data);
        }
        finally {
            ostream.close();
        }
    }
}
