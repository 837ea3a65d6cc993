package com.belravan.isolate;

import com.belravan.afp.PageInstance;
import com.belravan.display.Display;
import com.belravan.event.SystemEvent;
import com.belravan.i18n.Locale;

/**
 * Implemented by IsolateInProcess and IsolateOutOfProcess. IsolateCommon picks one in init and
 * sends every call through it.
 */
public interface IsolateProcInterface {
    public Display getDisplay();
    public void sendSystemEvent(SystemEvent e);
    public void localeChanged(Locale l);
    
    public void postChangeEventToActiveApp(String propName, Object data);

    public void addMetricData(String penletName, String metricName, Object data[]);

    public PageInstance getCurrentPageInstance();

    public void showRecordingIcon();
    /**
     * Called once by IsolateCommon.init, after the locale resources and the system resource bundle
     * are set up.
     */
    public void initialize();

    /**
     * Calls the head to trigger the deactivation of the currently active application
     */
    public void deactivateActiveApp();

    //Called by the underlying isolate to check if we process openPaper events
    public boolean canProcessOpenPaperEvents();

    /**
     * Returns whatever the runtime or the head returns for the request.
     */
    public String sendServiceRequest(String serviceName, String[] params);

}
