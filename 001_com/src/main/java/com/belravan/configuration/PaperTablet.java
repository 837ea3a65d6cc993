package com.belravan.configuration;

import com.belravan.hardware.ConfigurationNative;
import com.belravan.hardware.PenletDataBase;
import com.belravan.hardware.RuntimeNative;
import com.belravan.isolate.IsolateCommon;

/**
 * Public APIs for Paper Tablet functionality.
 */
public class PaperTablet {

    /** 
     * Paper Tablet expansion area 
     */
    public static final int AREA_ID_TABLET              = 0xf000;

    /** 
     * Paper Tablet expansion area in landscape mode (same as the 90 degree area) 
     */
    public static final int AREA_ID_TABLET_LANDSCAPE    = 0xf001;
    /**
     * The 90 degree area shares its ID with the landscape area, and the 270 and 180 IDs are not in
     * angle order, so compare against these constants rather than computing an ID from an angle.
     */
    public static final int AREA_ID_TABLET_90           = 0xf001;
    public static final int AREA_ID_TABLET_180          = 0xf003;
    public static final int AREA_ID_TABLET_270          = 0xf002;

    /** 
     * Right button 
     */
    public static final int AREA_ID_RIGHT_BUTTON        = 0xF004;

    /**
     * Stored as a one-byte system param: 1 means Mac mode is on; any other value or a missing
     * param means off.
     */
    private static final String MAC_MODE = "sys.papertablet.macmode";
    private static final int MAC_MODE_OFFSET = 0x372;

    /**
     * Checks to see if the Paper Tablet app is installed on the pen.
     * 
     * @return True if Paper Tablet is installed and available, false otherwise.   
     */
    public static boolean isAvailable() {
        // Only a penlet registered at exactly this jar path counts; any other path or no entry
        // gives false.
        return "/penlets/LS_Tablet.jar".equals(PenletDataBase
                .getPenletClassPath("com.belravan.PaperTablet.PaperTablet"));
    }

    /**
     * Enable or disable Paper Tablet functionality.
     * This keeps track of expansion areas and button events from the docking station.
     * 
     * @param enable - Enables/Disables PaperTablet
     */
    public static void enable(boolean enable) {

        // When the app is missing, disabling is silently ignored; only an attempt to enable is
        // logged.
        if (isAvailable()) {
            RuntimeNative.enablePaperTablet(enable);
            // The expansion setting comes from the stored param, so a Mac mode choice made while
            // Paper Tablet was off takes effect here.
            if (enable) {
                // Pass the stored Mac mode setting on to the runtime.

                if (isMacModeEnabled()) {
                    // Mac Mode is enabled.  Start runtime in this mode.
                    RuntimeNative.setPaperTabletExpansion(MAC_MODE_OFFSET);
                } else {
                    // Mac Mode is not enabled.  Start runtime in normal mode.
                    RuntimeNative.setPaperTabletExpansion(0);
                }
            }
        } else if (enable) {
            IsolateCommon.log.error("You must have the Paper Tablet app installed on an Echo pen in order to " +
                    "use this feature");
        }
    }

    /**
     * Check to see if paper tablet is enabled.
     * 
     * @return True if Paper Tablet is being watched for, false otherwise.   
     */
    public static boolean isEnabled() {
        return RuntimeNative.isPaperTabletEnabled();
    }

    /**
     * Enable or disable the Mac-mode expansion area.
     * <p>
     * The setting is stored as a system param; if Paper Tablet is enabled it is
     * also applied immediately.
     *
     * @param enable - enable mac-mode.
     * 
     */
    public static void enableMacMode(boolean enable) {
        // The runtime is updated only while Paper Tablet is enabled, but the param below is
        // written in every case, so enable() applies it later.
        if (isEnabled()) {
            if (enable) {
                RuntimeNative.setPaperTabletExpansion(MAC_MODE_OFFSET);
            } else {
                RuntimeNative.setPaperTabletExpansion(0);
            }
            IsolateCommon.log.info("Paper Tablet Mac Mode: " + enable);
        }

        byte[] macmode = {(byte) (enable ? 1 : 0)};
        RuntimeNative.setSystemParam(MAC_MODE, macmode);
    }

    /**
     * Get the value of the Paper Tablet Mac Mode system param, regardless of 
     * the current status of Paper Tablet (enabled/disabled)
     *
     * @return True if Mac mode is stored as enabled, false otherwise.
     */
    public static boolean isMacModeEnabled() {
        byte[] macmode = new byte[1];

        // A return of 1 means one byte was read; an unset param or a read of any other size counts
        // as Mac mode off.
        if (ConfigurationNative.getSystemParam(MAC_MODE, macmode) == 1) {
            return (macmode[0] == 1) ? true : false;
        } else {
            return false;
        }
    }

}
