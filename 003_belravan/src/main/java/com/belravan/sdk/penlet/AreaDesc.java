/*
 * Carries one area's numeric ID, its name and the set of event types it handles, all fixed at
 * construction. getEvents returns the stored set itself, so changes made through it are seen by
 * every holder.
 */
package com.belravan.sdk.penlet;

import java.util.EnumSet;

/**
 * Holds area information.
 *
 */
public class AreaDesc {
    private final int areaID;
    private final String areaName;
    private EnumSet<AreaEventType> events;

    public AreaDesc(int areaID, String areaName, EnumSet<AreaEventType> events) {
        this.areaID = areaID;
        this.areaName = areaName;
        this.events = events;
    }

    public int getAreaID() {
        return areaID;
    }

    public String getAreaName() {
        return areaName;
    }

    public EnumSet<AreaEventType> getEvents() {
        return events;
    }
}
