/*
 * Keeps one process-wide map from appliance id to the last saved GeoLocation. An id never stored
 * gives null, storing again replaces the entry, and nothing outlives the process.
 */
package com.branoro.air.ui.activity.geo;

import com.branoro.air.ui.beans.GeoLocation;

import java.util.HashMap;
import java.util.Map;

/**
 * The geofence of each device, as last saved.
 */
public class GeoCache {
    private static final GeoCache INSTANCE = new GeoCache();
    private final Map<String, GeoLocation> locations = new HashMap<>();

    public static GeoCache getInstance() {
        return INSTANCE;
    }

    public GeoLocation getGeoLocation(String applianceId) {
        return locations.get(applianceId);
    }

    public void putGeoLocation(String applianceId, GeoLocation geoLocation) {
        locations.put(applianceId, geoLocation);
    }
}
