/*
 * Keeps an in-memory map from device id to a type record, which is lost when the process ends.
 */
package com.branoro.cons;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers which 0x44 appliances are thermostats rather than zone controllers.
 */
public class DeviceTypeCacheHelper {
    public static final String TYPE_THERMOSTAT = "TYPE_THERMOSTAT";
    /**
     * The sub type of a 0x44 appliance that is a thermostat.
     */
    public static final String THERMOSTAT_SUB_TYPE = "3";
    /**
     * putRecord replaces any earlier record for the same id, and getRecord returns null for ids
     * never recorded.
     */
    private static final Map<String, String> RECORDS = new HashMap<>();

    public static String getRecord(String deviceId) {
        return RECORDS.get(deviceId);
    }

    public static void putRecord(String deviceId, String record) {
        RECORDS.put(deviceId, record);
    }
}
