package com.belravan.sdk.penlet.localization;

import java.io.File;

/**
 * A single-valued property whose value is a File.
 */
public class FileProperty extends LocalizedProperty {

    public FileProperty(LocaleSetting.PropertyDescription desc, LocaleSetting locale) {
        super(desc, locale);
        assert (!desc.isMulti()) : "Property Description must be declared not multiproperty. e.g. PropertyDescription.isMulti() must return false.";

    }

    public FileProperty(LocaleSetting.PropertyDescription desc, File file, LocaleSetting locale) {
        this(desc, locale);
        value = file;
    }

    public File getValue() {
        return (File) value;
    }

    /**
     * The assertion runs only with assertions enabled. Otherwise a non-File fails at the cast.
     * Unlike the base setter, this does not update relatedProperty.
     */
    public void setValue(Object obj) {
        assert (obj instanceof File);
        value = (File) obj;
    }

    @Override
    public boolean isMultiProperty() {
        return false;
    }

    @Override
    public FileProperty cloneToLocale(LocaleSetting toLocale) {
        // The copy resolves a relative path against the current directory at clone time. A null
        // value gives a copy without a file.
        return new FileProperty(desc, value == null ? null : new File(((File) value).getAbsolutePath()), toLocale);
    }
}
