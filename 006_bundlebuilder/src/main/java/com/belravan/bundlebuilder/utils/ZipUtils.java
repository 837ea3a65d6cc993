/*
 * Reads a properties file stored inside a zip archive, either by opening the archive from a path
 * or through a ZipFile the caller already holds. It also writes entries into a zip output stream
 * that the caller creates here and must close to finish the archive.
 */
package com.belravan.bundlebuilder.utils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
    /**
     * Shared copy buffer for the stream overload of addZipEntry, which is synchronized so that
     * concurrent calls do not overwrite each other's data in it.
     */
    private static byte[] buffer = new byte[1000000];

    public static ZipFile loadZipFile(String zipFilePath) {
        try {
            ZipFile zf = new ZipFile(zipFilePath);
            return zf;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static Properties getZipProperties(String zipFilePath, String internalFileProp) {
        // try-with-resources closes the archive on every path, including the missing-entry return
        // and exceptions.
        try (ZipFile zf = new ZipFile(zipFilePath)) {
            ZipEntry entry = zf.getEntry(internalFileProp);
            if (entry == null) {
                return null;
            }

            InputStream stream = zf.getInputStream(entry);
            Properties props = new Properties();
            props.load(stream);
            stream.close();
            zf.close();

            return props;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Leaves zf open; closing it stays the caller's job.
     */
    public static Properties getZipProperties(ZipFile zf, String internalFileProp) {
        try {
            ZipEntry entry = zf.getEntry(internalFileProp);
            if (entry == null) {
                return null;
            }

            InputStream stream = zf.getInputStream(entry);
            Properties props = new Properties();
            props.load(stream);
            stream.close();

            return props;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static ZipOutputStream createZipOutputStream(String fileName) throws IOException {
        ZipOutputStream zout = new ZipOutputStream(new FileOutputStream(fileName));
        return zout;
    }

    public static void addZipEntry(ZipOutputStream zout, String name, byte[] data) throws IOException {
        zout.putNextEntry(new ZipEntry(name));
        zout.write(data);
        zout.closeEntry();
    }

    /**
     * Copies in chunks of up to 1,000,000 bytes until read reports end of stream, and leaves the
     * input stream open for the caller.
     */
    public synchronized static void addZipEntry(ZipOutputStream zout, String name, InputStream stream) throws IOException {
        zout.putNextEntry(new ZipEntry(name));
        int len;
        while ((len = stream.read(buffer)) > 0) {
            zout.write(buffer, 0, len);
        }
        zout.closeEntry();
    }
}
