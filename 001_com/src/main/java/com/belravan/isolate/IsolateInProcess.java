/*
 * Implements IsolateProcInterface by calling straight into the runtime object given to the
 * constructor; IsolateCommon.init(Runtime) installs it as the shared proc. Each method forwards to
 * the matching runtime method, except initialize and deactivateActiveApp, which do nothing.
 */
package com.belravan.isolate;

import com.belravan.afp.PageInstance;
import com.belravan.display.Display;
import com.belravan.event.SystemEvent;
import com.belravan.i18n.Locale;

public class IsolateInProcess implements IsolateProcInterface {
    com.belravan.runtime.Runtime runtime;

    public IsolateInProcess(com.belravan.runtime.Runtime r) {
        runtime = r;
    }

    public void initialize() {
    }

    public Display getDisplay() {
        return runtime.getDisplay();
    }

    public void sendSystemEvent(SystemEvent e) {
        runtime.postEvent(e);
    }

    public void localeChanged(Locale l) {
        runtime.localeChanged(l);
    }

    /**
     * Wraps the property name and value in a SystemEvent.Config so the runtime can queue it to the
     * active application.
     */
    public void postChangeEventToActiveApp(String propName, Object data) {
        SystemEvent.Config sysEvent = 
            new SystemEvent.Config(propName, data); 
        runtime.postEventToActiveApp(sysEvent);
    }

    /**
     * Stamps the metric with the current wall-clock time here, because the runtime's addMetricData
     * takes the time as its first argument.
     */
    public void addMetricData(String penletName, String metricName, Object data[]) {
        long time = System.currentTimeMillis();
        runtime.addMetricData(time, penletName, metricName, data);
    }

    public PageInstance getCurrentPageInstance() {
	return runtime.getCurrentPageInstance();
    }
  
    public void showRecordingIcon() {
        runtime.showRecordingIcon();
    }

    /**
     * Intentionally empty: a deactivation request made in process has no effect.
     */
    public void deactivateActiveApp() {
        
    }

    public boolean canProcessOpenPaperEvents()
    {
        return (runtime.canProcessOpenPaperEvents());
    }

    //Just call the runtime
    public String sendServiceRequest(String serviceName, String[] params) {
        return runtime.sendServiceRequest(serviceName, params);
    }
}
