/*
 * Screen-capture displayable that reports the tray being shown or hidden to the runtime as true or
 * false.
 */
package com.belravan.display;

public class SystemTrayCaptureDisplayble extends ScreenCaptureDisplayable {

    com.belravan.runtime.Runtime runtime;
    public SystemTrayCaptureDisplayble(com.belravan.runtime.Runtime runtime) {
        this.runtime = runtime;
    }
    
    protected void notifySystemTrayShown () {
        runtime.notifySystemTrayShown(true);
    }

    protected void notifySystemTrayHidden () {
        runtime.notifySystemTrayShown(false);
    }
}
