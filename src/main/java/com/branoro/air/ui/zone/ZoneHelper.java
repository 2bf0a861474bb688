/*
 * Fixed switches that callers query to decide whether zone controller and thermostat features are
 * on; both return true.
 */
package com.branoro.air.ui.zone;

public class ZoneHelper {
    /**
     * This build sets up zone controllers and thermostats.
     */
    private static final boolean ZONE = true;
    private static final boolean THERMOSTAT = true;

    public static boolean isEnableZoneFunc() {
        return ZONE;
    }

    public static boolean isEnableZoneNATCFunc() {
        return THERMOSTAT;
    }
}
