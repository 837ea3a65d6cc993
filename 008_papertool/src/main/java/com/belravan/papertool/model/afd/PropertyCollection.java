/*
 * Holds a native property collection that maps long ids to strings, and moves it to and from a
 * named entry of an AnotoDocument's file context. Loading and saving both resolve the document's
 * core reference and then its file context, open a native stream on the path, run the native load
 * or save, and close the stream. Lookups copy the stored bytes into a Java string. The inner
 * iterator walks the stored ids and starts its native cursor on first use.
 */
package com.belravan.papertool.model.afd;

import com.belravan.afp.AFP_DOCUMENT;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.LongByReference;
import com.sun.jna.ptr.PointerByReference;

public class PropertyCollection extends AfpObject {

    public PropertyCollection() {
        this(createHandle());
    }

    protected PropertyCollection(AFP_DOCUMENT.PROPERTY_COLLECTION handle) {
        this.handle = handle;
    }

    /**
     * Returns null when the native input stream cannot be opened. Otherwise it returns a new
     * collection that owns the loaded native handle.
     */
    public static PropertyCollection load(AnotoDocument infile, String path) {
        AFP_DOCUMENT.AF_FILE_CONTEXT ctx = getContext(infile);

        AFP_DOCUMENT.INPUT_STREAM is = getNative().affcOpenInputStream(ctx.getPointer(),
                sz(path));

        if (is == null) {
            return null;
        }

        AFP_DOCUMENT.PROPERTY_COLLECTION _o = getNative().pcLoad(is);

        assertNotNull(_o);

        getNative().istrClose(new PointerByReference(is.getPointer()));

        return new PropertyCollection(_o);
    }

    /**
     * The native lookups are chained (document to core reference to file context), and each step
     * is asserted non-null before the next uses it.
     */
    private static AFP_DOCUMENT.AF_FILE_CONTEXT getContext(AnotoDocument infile) {
        AFP_DOCUMENT.AFD_CORE_DOC core = getNative().docGetReferenceToAFD(
                infile.getNativePointer());
        assertNotNull(core);

        AFP_DOCUMENT.AF_FILE_CONTEXT ctx = getNative().afdGetFileContext(core.getPointer());
        assertNotNull(ctx);
        return ctx;
    }

    public void save(AnotoDocument infile, String path) {
        AFP_DOCUMENT.AF_FILE_CONTEXT ctx = getContext(infile);

        AFP_DOCUMENT.OUTPUT_STREAM os = getNative().affcOpenOutputStream(ctx.getPointer(),
                sz(path));

        assertNotNull(os);

        // The finally block closes the output stream even when assertOk throws on a failed save.
        try {
            assertOk(getNative().pcSave((AFP_DOCUMENT.PROPERTY_COLLECTION) handle, os));
        } finally {
            getNative().ostrClose(new PointerByReference(os.getPointer()));
        }
    }

    private static AFP_DOCUMENT.PROPERTY_COLLECTION createHandle() {
        return getNative().pcCreate();
    }

    @Override
    protected void internalDispose() {
        getNative().pcDestroy(new PointerByReference(getNativePointer()));
    }

    public String getProperty(long id) {
        String answer;

        // At most 512 bytes of the stored value are read from native memory.
        answer = szString(
                getNative().pcGetReferencetoProperty(
                        (AFP_DOCUMENT.PROPERTY_COLLECTION) handle, id), 512);
        return answer;
    }

    /**
     * Copies bytes up to and including the first zero byte, stopping at max. For "ab" followed by
     * a zero, the loop copies a, b and the zero, and the rest of array stays zero. curr starts at
     * 1 so the first byte is always read when max is positive.
     */
    public static String szString(Pointer p, int max) {
        byte[] array = new byte[max];

        byte curr = 1;

        for (int i = 0; i < array.length && curr != 0; i++) {
            curr = p.getByte(i);
            array[i] = curr;
        }

        return szString(array);
    }

    public void addProperty(String value, long id) {
        assertOk(getNative().pcAddProperty((AFP_DOCUMENT.PROPERTY_COLLECTION) handle,
                sz(value), id));
    }

    public String removeProperty(long id) {
        throw new IllegalStateException("Remove not supported");
    }

    public PropertyCollectionIterator iterator() {
        return new PropertyCollectionIterator(this);
    }

    public class PropertyCollectionIterator extends AfpObject {

        private boolean inited = false;

        PropertyCollectionIterator(PropertyCollection propertyCollection) {
            assertNotNull(propertyCollection);

            handle = getNative().pcPropertyIteratorCreate(
                    (AFP_DOCUMENT.PROPERTY_COLLECTION) propertyCollection.handle);
        }

        public boolean hasNext() {
            if (getNative().pcPropertyIteratorEnd(
                    (AFP_DOCUMENT.PROPERTY_ITERATOR) handle) == 0) {
                return true;
            }

            return false;
        }

        /**
         * The native iterator is started on the first call only, and hasNext does not start it.
         * Each call writes the next id into idPtr.
         */
        public long next() {
            if (!inited) {
                getNative().pcPropertyIteratorStart(
                        (AFP_DOCUMENT.PROPERTY_ITERATOR) handle);
                inited = true;
            }

            LongByReference idPtr = new LongByReference();
            getNative().pcPropertyIteratorGetNextProperty(
                    (AFP_DOCUMENT.PROPERTY_ITERATOR) handle, idPtr);

            return idPtr.getValue();
        }

        @Override
        protected void internalDispose() {
            getNative()
                    .pcPropertyIteratorDestroy(new PointerByReference(
                            handle.getPointer()));
        }
    }
}
