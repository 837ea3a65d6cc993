/*
 * Registers default values in the core plugin's preference store for the smartpen emulator debug
 * settings: executable path, host, port and shutdown flag. A default only takes effect for a key
 * that has no stored value.
 */
package com.belravan.sdk.penlet.debug.preferences;

import com.belravan.sdk.penlet.core.Activator;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Sets the default values of the debugging preferences.
 */
public class DebugPreferenceInitializer extends AbstractPreferenceInitializer {

    /*
     * (non-Javadoc)
     * @see org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#initializeDefaultPreferences()
     */
    public void initializeDefaultPreferences() {
        IPreferenceStore store = Activator.getDefault()
                .getPreferenceStore();
        store.setDefault(DebugPreferences.LS_DEBUG_SMARTPENEMULATOR_EXECUTEFILE,
                "C:\\Program Files\\Belravan\\Smartpen Emulator\\SmartpenEmulator.exe");
        store.setDefault(DebugPreferences.LS_DEBUG_SMARTPENEMULATOR_HOST, "localhost");
        // The port is stored as a string, and getIntConfiguration parses it into an int when it is
        // read.
        store.setDefault(DebugPreferences.LS_DEBUG_SMARTPENEMULATOR_PORT, "2802");
        // The shutdown flag is given as the string "false" and is read back through
        // getBoolConfiguration.
        store.setDefault(DebugPreferences.LS_DEBUG_SMARTPENEMULATOR_SHUTDOWN, "false");
    }
}
