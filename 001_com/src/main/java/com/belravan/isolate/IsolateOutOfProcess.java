/*
 * Implements IsolateProcInterface for a penlet running in its own isolate;
 * IsolateCommon.init(PenletMsg, int) installs it as proc. Most requests go out as PenletMsg
 * messages. The display is a local PulseDisplay rather than the runtime's, and the open-paper
 * check asks the penlet set through setPenlet.
 */
package com.belravan.isolate;

import com.belravan.afp.PageInstance;
import com.belravan.display.Display;
import com.belravan.display.Displayable;
import com.belravan.display.PulseDisplay;
import com.belravan.event.SystemEvent;
import com.belravan.i18n.Locale;
import com.belravan.penlet.Penlet;

public class IsolateOutOfProcess implements IsolateProcInterface {
    Displayable currentDisplayable = null;
    PulseDisplay pulseDisplay = new PulseDisplay();
    PenletMsg msg;
    Penlet penlet=null;

    public IsolateOutOfProcess(PenletMsg msg) {
        this.msg = msg;
    }

  /**
   * Must be called, through IsolateCommon.setPenlet, before canProcessOpenPaperEvents, which
   * dereferences penlet without a null check.
   */
  public void setPenlet(Penlet penlet) {
    this.penlet=penlet;
  }

    /**
     * Run from IsolateCommon.init after the locale resources are loaded; it prepares the
     * PulseDisplay that getDisplay returns.
     */
    public void initialize() {
        pulseDisplay.init();
    }

    public Display getDisplay() {
        return pulseDisplay;
    }

    public void sendSystemEvent(SystemEvent e) {
        msg.sendSystemEvent(e);
    }

    public void localeChanged(Locale l) {
        msg.sendLocaleChanged(l);
    }

    public void postChangeEventToActiveApp(String propName, Object data) {
        msg.sendChangeEvent(propName, data);
    }

    public void addMetricData(String penletName, String metricName, Object data[]) {
        msg.sendMetricData(penletName, metricName, data);
    }
      
    public PageInstance getCurrentPageInstance() {
        return msg.getCurrentPage();
    }

    public void showRecordingIcon() {
        msg.showRecordingIcon();
    }

    public void deactivateActiveApp() {
        msg.deactivateActiveApp();
    }

    /**
     * Answered locally by the penlet, not sent over the message channel.
     */
    public boolean canProcessOpenPaperEvents() {
        return (penlet.canProcessOpenPaperEvents());
    }

    //Just call the head
    public String sendServiceRequest(String serviceName, String params[]) {
        return msg.sendServiceRequest(serviceName, params);
    }
}
