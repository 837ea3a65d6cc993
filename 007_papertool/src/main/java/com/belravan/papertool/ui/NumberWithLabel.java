package com.belravan.papertool.ui;

import com.belravan.papertool.model.IValidatable;

import org.eclipse.swt.widgets.Composite;

/** A class representing a compound widget of a TextWithLabel, and associated validation
 */
public class NumberWithLabel extends TextWithLabel implements IValidatable {

    // === Private fields ===========================================================================
    private float _minValue = 0;
    private float _maxValue = 0;
    private boolean _useMinValue = false;
    private boolean _useMaxValue = false;
    private boolean _allowSuffix = false;

    // === Construction and Initialization ==========================================================
    public NumberWithLabel(Composite parent, int style) {
        super(parent, style);
    }

    public String validate() {
        String errMessage = null;
        String fullStringValue = getText().trim();

        // If this NumberWithLabel was set up to allow a suffix (unit of measurement),
        // then parse out the numeric part, then verify that it's a valid number, and
        // that it meets the min/max criteria.
        if (!_allowSuffix) {
            // Without suffix mode, the whole trimmed text must parse as a number.
            errMessage = validateValue(fullStringValue);
        }
        else {
            // See if the string includes a suffix (any alphabetic character).
            // If so, extract just the numeric value. (It's OK to not include a suffix).
            if (fullStringValue.length() > 0) {
                // Splits the untrimmed text on runs of letters, e.g. "2.0in" gives "2.0". Text
                // with no leading number, such as "in", leaves no usable part and is parsed whole,
                // which fails.
                String[] parts = getText().split("[a-zA-Z]+");
                if ((parts.length > 0) && (parts[0].trim().length() > 0))
                    errMessage = validateValue(parts[0]);
                else {
                    errMessage = validateValue(fullStringValue);
                }
            }
        }

        return errMessage;
    }

    private String validateValue(String value) {
        String errMessage = null;

        try {
            // Try to parse the value as a floating point number.
            if (value.length() > 0) {
                // Empty text skips parsing and yields no error.
                float number = Float.parseFloat(value);
                if (_useMinValue && (number < _minValue)) {
                    errMessage = "Minimum value is " + _minValue;
                    if (getCaption().trim().length() > 0)
                        errMessage += " for " + getCaption();
                }
                // The maximum is checked only if the minimum passed, so at most one message is
                // returned.
                if ((errMessage == null) && _useMaxValue && (number > _maxValue)) {
                    errMessage = "Maximum value is " + _maxValue;
                    if (getCaption().trim().length() > 0)
                        errMessage += " for " + getCaption();
                }
            }
        }
        catch (NumberFormatException e) {
            // Falls back to "Field" when there is no caption.
            String caption = (getCaption().length() < 1) ? "Field" : getCaption();
            errMessage = caption + " needs to be a number";
        }

        return errMessage;
    }

    // === Public Methods ===========================================================================
    public void setMaxValue(float maxValue) {
        _maxValue = maxValue;
        // Setting a bound also switches its check on.
        _useMaxValue = true;
    }

    public void setMinValue(float minValue) {
        _minValue = minValue;
        _useMinValue = true;
    }

    public float getValue() {
        float value = 0;
        try {
          // Parses the untrimmed text (in suffix mode, only the part before the first letter,
          // e.g. "2.0in" gives "2.0"), so anything unparseable yields 0.
          String text = getText();
          if (_allowSuffix) {
              String[] parts = text.split("[a-zA-Z]+");
              if ((parts.length > 0) && (parts[0].trim().length() > 0))
                  text = parts[0];
          }
          value = Float.parseFloat(text);
        }
        catch (NumberFormatException e) {
        }

        return value;
    }

    /**
     * Set to "true" if you want the numeric field to allow a suffix, which would be
     * used to indicate the unit of measurement (like "2.0in"). The numeric value will be
     * extracted by taking all characters up to the first alphabetic character.
     *
     * @param allowSuffix
     */
    public void setAllowSuffix(boolean allowSuffix) {
        _allowSuffix = allowSuffix;
    }

}
