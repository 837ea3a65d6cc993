package com.belravan.sdk.penlet.localization;

/**
 * Base class for localized properties. This class and all it's subclasses exist to hold information about a particular
 * property (name,value, locale etc). There are different subtypes for handling unique properties like file names or
 * multiple properties. This base class is generic enough to handle simple value types. All classes are created and used
 * internally. This class is not for public consumption.
 */
public abstract class LocalizedProperty {

    /** The description of the property */
    LocaleSetting.PropertyDescription desc = null;

    /** The actual value or an object containing the actual value */
    Object value = null;

    /** The parent locale of this property */
    LocaleSetting locale = null;

    /** Property whose value is kept in sync by setValue. */
    LocalizedProperty relatedProperty = null;

    /**
     * Contructs a new LocalizedProperty with a property description and parent locale. Note that the description is
     * important since it lets us have a unique identifier for this property and also determines if we are dealing with
     * a multiproperty.
     * 
     * @param desc <code>PropertyDescription</code> for this property
     * @param lang <code>LocaleSetting</code> that is the parent of this property
     */
    public LocalizedProperty(LocaleSetting.PropertyDescription desc, LocaleSetting lang) {
        // This is checked only when assertions are enabled. Otherwise a null desc fails later in
        // getID or toString.
        assert (desc != null) && (lang != null);
        this.locale = lang;
        this.desc = desc;
    }

    public LocaleSetting.PropertyDescription getPropertyDesciption() {
        return desc;
    }

    public void setPropertyDescription(LocaleSetting.PropertyDescription desc) {
        this.desc = desc;
    }

    /**
     * Tells you if this property is a MultipleProperty. You can use this to tell you if you want to cast the
     * <code>LocalizedProperty</code> to it's actual subclass of <code>MultipleProperty</code> to get access to the
     * methods of that class.
     * 
     * @return true if this is a <code>MultipleProperty</code> , false otherwise
     */
    public abstract boolean isMultiProperty();

    /**
     * If this is a <code>MultipleProperty</code> it returns an object of type <code>MultipleProperty</code>, otherwise
     * returns null
     * 
     * @return null if not a multiproperty, else returns the <code>MultipleProperty</code>
     */
    public MultipleProperty getMultipleProperty() {
        // The cast relies on isMultiProperty returning true only in MultipleProperty. TextProperty
        // and FileProperty return false.
        return isMultiProperty() ? (MultipleProperty) this : null;
    }

    /**
     * Gets the unique ID of the LocalizedProperty as defined in the <code>PropertyDescription</code> for the property.
     * Note that this id will be unique within the LocaleSetting that contains it.
     * 
     * @return the id of the LocalizedPropertyDescription for this property
     */
    public String getID() {
        // IDs are unique within one locale. isSameType and MultipleProperty.addProperty use them
        // to detect duplicates.
        return desc.getID();
    }

    /**
     * Returns the value of this property. This value is generic and like all generic items in this package, it is up to
     * the user to cast the returned object to the correct type. For simple <code>LocalizedProperty</code> you probably
     * just cast to a String. However, for <code>FileProperty</code> you could cast the returned object to a File.
     * 
     * @return the value of the <code>LocalizedProperty</code>
     */
    public Object getValue() {
        return value;
    }

    /**
     * Sets the supplied object as the value of this <code>LocalizedProperty</code>. Note we take a generic
     * <code>Object</code> since different kinds of <code>LocalizedProperty</code> object will have different value
     * types.
     * 
     * @param value the object to be set as the value of this property.
     */
    public void setValue(Object value) {
        // The related field is written directly, so the sync reaches one level only. The related
        // property's own relatedProperty is not followed, and FileProperty's override skips the
        // sync.
        this.value = value;
        if (relatedProperty != null)
            relatedProperty.value = value;
    }

    /**
     * Returns the <code>LocaleSetting</code> object that contains (i.e. is the parent of) this property.
     * 
     * @return the parent <code>LocaleSetting</code>
     */
    public LocaleSetting getLocale() {
        return locale;
    }

    /**
     * Sets the <code>LocaleSetting</code> object that is the parnet of this property to the suppied newParent.
     * 
     * @param newParent the new parent for this property.
     */
    public void setLocale(LocaleSetting newParent) {
        this.locale = newParent;
    }

    /**
     * Returns a human readable String of this class.
     * 
     * @return a human readable represetation of this class
     */
    public String toString() {
        StringBuffer buf = new StringBuffer("(");
        // A null value prints as <NULL>, and the locale prints through its own toString.
        buf.append(desc.toString()).append(", ").append((value == null) ? "<NULL>" : value).append(", ").append(locale)
                .append(")");
        return buf.toString();
    }

    public boolean isSameType(LocalizedProperty property) {
        // Only IDs are compared, so properties of different subclasses with equal IDs count as the
        // same type.
        return getID().equals(property.getID());
    }

    /**
     * The returned copy belongs to toLocale. Whether the value is shared depends on the subclass.
     */
    public abstract LocalizedProperty cloneToLocale(LocaleSetting toLocale);
}
