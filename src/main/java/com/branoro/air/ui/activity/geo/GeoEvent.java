/*
 * Carries only the id of the appliance whose geofence was saved, fixed at construction.
 */
package com.branoro.air.ui.activity.geo;

/**
 * Posted, sticky, when a device's geofence was saved.
 */
public class GeoEvent {
    private final String applianceId;

    public GeoEvent(String applianceId) {
        this.applianceId = applianceId;
    }

    public String getApplianceId() {
        return applianceId;
    }
}
