/*
 * Keeps a list of child properties under a single multi description, with children identified by
 * ID. getValues merges these with the same property of each upper locale in turn, and a local
 * child hides any upper child that has the same ID.
 */
package com.belravan.sdk.penlet.localization;

import java.util.ArrayList;
import java.util.List;

public class MultipleProperty extends LocalizedProperty {

    List<LocalizedProperty> properties = new ArrayList<LocalizedProperty>();

    public MultipleProperty(LocaleSetting.PropertyDescription desc, LocaleSetting lang) {
        super(desc, lang);
        assert desc.isMulti() : "Property Description must be declared multiproperty. e.g. PropertyDescription.isMulti() must return true.";
        // value and properties point to the same list, so getValue returns the live list and later
        // additions show through it.
        value = properties;
    }

    /**
     * Returns false and leaves the list unchanged when a child with the same ID is already
     * present.
     */
    public boolean addProperty(LocalizedProperty prop) {
        for (LocalizedProperty e : properties) {
            if (e.getID().equals(prop.getID()))
                return false;
        }
        properties.add(prop);
        return true;
    }

    public List<LocalizedProperty> getValues() {
        return getValues(true);
    }

    public List<LocalizedProperty> getValues(boolean includeUpper) {
        List<LocalizedProperty> vals = new ArrayList<LocalizedProperty>();
        vals.addAll(properties);
        if (!includeUpper) {
            return vals;
        }

        LocaleSetting upperLocale = locale.getUpperLocale();

        if (upperLocale != null) {
            // Recurses up the locale chain, so the upper locale must hold a multi property for
            // this same description.
            MultipleProperty upperProperty = upperLocale.getProperty(desc).getMultipleProperty();
            List<LocalizedProperty> upperValues = upperProperty.getValues(includeUpper);
            // Values of the upper locale are added unless overridden by a property of the same type here
            boolean block = false;
            // Example: with local children a and b, and upper values b and c, the upper b is
            // blocked and the result is a, b, c, where b is the local one.
            for (LocalizedProperty upper : upperValues) {
                for (LocalizedProperty child : properties) {
                    if (upper.isSameType(child)) {
                        block = true;
                        break;
                    }
                }
                if (!block)
                    vals.add(upper);
                else
                    block = false;
            }
        }
        return vals;
    }

    @Override
    public boolean isMultiProperty() {
        return true;
    }

    @Override
    public MultipleProperty cloneToLocale(LocaleSetting toLocale) {
        // The copy gets a new list, but it holds the same child objects as this property.
        MultipleProperty m = new MultipleProperty(desc, toLocale);
        m.properties.addAll(properties);
        return m;
    }

}
