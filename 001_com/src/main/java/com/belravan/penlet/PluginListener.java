package com.belravan.penlet;

/**
 * AbstractPenletPlugin calls these after releasing its lock, newest listener first.
 */
public interface PluginListener {
    
    /**
     * Notification that an plugin was activated.
     */
    public void pluginActivated(PenletPlugin plugin);

    /**
     * Notification that an plugin was deactivated.
     */
    public void pluginDeactivated(PenletPlugin plugin);
    
}
