package com.branoro.air.ui.tools;

public class Utils {
    /**
     * This build is not the carrier brand's.
     */
    private static final boolean CARRIER = false;

    public static boolean isCarrier() {
        return CARRIER;
    }
}
