package com.belravan.storage0;

/**
 * Brief information about the entry of a zip file. 
 *
 */

public class ZipEntry {
    String zipFileName;

    /**
     * The name defaults to "". An entry built with the public constructor therefore counts as a
     * directory until its name is set.
     */
    private String name = "";
    
    /**
     * -1 means the method is unset. STORED (0) and DEFLATED (8) are the ZIP format's method codes.
     */
    private int method = -1;

    private byte[] extra;

    private String comment;

    /**
     * Four long fields are held in one array, indexed by the constants below. Each is 0 until
     * written.
     */
    private long[] data = new long[4];

    private static final int COMPRESSED_SIZE = 0;

    private static final int CRC = 1;

    private static final int SIZE = 2;

    private static final int TIME = 3;

    /**
     * Valid value for the method member
     * indicating that the entry is stored.
     */
    public static final int STORED = 0;
    
    /**
     * Valid value for the method member
     * indicating that the entry is deflated
     */
    public static final int DEFLATED = 8;
    public ZipEntry(String zipFileName) {
        super();
        this.zipFileName = zipFileName;
    }

    ZipEntry(String zipFileName, String name) {
        super();
        // A null name is rejected because getName, isDirectory and toString use it directly.
        if (name == null) {
            throw new NullPointerException();
        }
        this.zipFileName = zipFileName;
        this.name = name;
    }
    
    /**
     * Returns the compressed size of the entry.
     * 
     * @return the compressed size of the entry.
     */
    public long getCompressedSize() {
        return data[COMPRESSED_SIZE];
    }

    /**
     * Returns the CRC-32 of the uncompressed entry.
     * 
     * @return the CRC value of the entry.
     */
    public long getCrc() {
        return data[CRC];
    }

    /**
     * Gets the compression method for this entry.
     * 
     * @return the compression method code, or -1 if it was not set.
     */
    public int getMethod() {
        return method;
    }

    /**
     * Returns the name of this Entry.
     * 
     * @return the name of this Entry.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the uncompressed size of this entry.
     * 
     * @return the size of the uncompressed data.
     */
    public long getSize() {
        return data[SIZE];
    }

    /**
     * Indicates whether or not this entry is a directory.
     * 
     * @return {@code true} if this ZipEntry is a directory, {@code false}
     *         otherwise.
     */
    public boolean isDirectory() {
        // For example, "docs/" and "" count as directories, and "docs/a.txt" does not.
        return name.endsWith("/") || name.length() == 0;
    }

    /**
     * Returns an extra byte array for this zip file entry, which is {@code null}
     * if none has been provided.
     * 
     * @return the extra data, {@code null} if none
     */
    public byte[] getExtra() {
        return extra;
    }
    
    /**
     * Gets the comment of this Entry.
     * 
     * @return the comment for this entry, or {@code null} if it was not
     *         provided
     */
    public String getComment() {
        return comment;
    }
    
    public long getTime() {
        // The stored value is returned with no unit conversion.
        return data[TIME];
    }
    
    public String toString() {
        return getName();
    }

}
