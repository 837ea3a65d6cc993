/*
 * Penlet context for penlets run in the runtime's own VM. State-change, activation and
 * mute-warning calls go straight to the owning PenletInstance, and the data-on-display flag goes
 * to IsolateNative. instance is set before createPenlet runs.
 */
package com.belravan.runtime;

import com.belravan.hardware.IsolateNative;

public class PlatformPenletContext extends PenletContextWithPlugins {

    protected PenletInstance instance;

    public PlatformPenletContext(PenletInstance instance, int instanceId, String appType, boolean bSystemPenlet) {
        super(instanceId, appType, bSystemPenlet);
        this.instance = instance;
        createPenlet();
    }

    public void notifyDataOnDisplay(boolean b) {
        IsolateNative.setDataOnDisplay(b);
    }

    public boolean notifyStateChange(boolean requestActive) {
        return instance.notifyStateChange(requestActive);
    }

    public boolean requestActivation(long timeInMillis) {
        return instance.requestActivation(timeInMillis);
    }

    public void showMuteWarning() {
        instance.showMuteWarning();
    }

    /**
     * Only a SystemPenletInstance receives the sync-end notice; any other instance ignores it.
     */
    public void notifySyncEnd() {
        if (instance instanceof SystemPenletInstance)
            ((SystemPenletInstance) instance).notifySyncEnd();
    }


}
