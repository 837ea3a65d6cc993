/*
 * Holds a single String value for one description, and cloneToLocale puts the same String into a
 * new property under the target locale.
 */
package com.belravan.sdk.penlet.localization;

public class TextProperty extends LocalizedProperty {

    public TextProperty(LocaleSetting.PropertyDescription desc, LocaleSetting lang) {
        super(desc, lang);
        assert (!desc.isMulti()) : "Property Description must be declared not multiproperty. e.g. PropertyDescription.isMulti() must return false.";

    }

    public TextProperty(LocaleSetting.PropertyDescription desc, String text, LocaleSetting locale) {
        this(desc, locale);
        value = text;

    }

    public String getValue() {
        return (String) value;
    }

    /**
     * This overloads rather than overrides the base setValue(Object). A call with a String
     * argument lands here and leaves relatedProperty unchanged, while any other argument goes to
     * the base method.
     */
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public boolean isMultiProperty() {
        return false;
    }

    @Override
    public TextProperty cloneToLocale(LocaleSetting toLocale) {
        return new TextProperty(desc, (String) value, toLocale);
    }

}
