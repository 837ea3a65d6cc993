/*
 * Status bar label that shows the current date, or a prompt when the system time has not been set.
 * showDate, called on every show, passes the text from getDate to the ScrollLabel draw method.
 */
package com.belravan.ui;

import com.belravan.configuration.SystemConfig;
import com.belravan.display.Display;
import com.belravan.i18n.Formatter;
import com.belravan.i18n.ResourceBundle;
import com.belravan.i18n.TextResource;
import com.belravan.isolate.IsolateCommon;

import java.util.Calendar;

/**
 * DateIndicator is the status bar widget that shows the date.
 */

public class DateIndicator extends ScrollLabel {
    /**
     * Default prompt, replaced in the static block by the localized date.not.set text when the
     * resource bundle has it; the leading space is kept either way.
     */
    private static String DISPLAY_SET_DATE = " Set Date";

    static {
        ResourceBundle bundle = IsolateCommon.getResourceBundle();
        TextResource textRes = bundle.getTextResource("date.not.set");

        if(textRes != null) {
            DISPLAY_SET_DATE = " " + textRes.getText();
        }
    }

    public DateIndicator() {
        super();
    }

    public DateIndicator(long animDelay, int spaceWidth, int shiftWidth) {
        super(animDelay, spaceWidth, shiftWidth);
    }

    public void showDate() {
        draw(getDate(), true);
    }

    protected void notifyShown(Display d) {
        // The date text is refreshed on every show, before the superclass handles the show.
        showDate();
        super.notifyShown(d);
    }

    public String getDate() {
        // The current Calendar is formatted, with the code 3 passed to formatDateTime, only once
        // the system time is set; otherwise the prompt is returned.
        if(SystemConfig.getInstance().isSystemTimeSet()) {
            return Formatter.getFormatter().formatDateTime(Calendar.getInstance(), 3);
        } else {
            return DISPLAY_SET_DATE;
        }
    }
}
