/*
 * Converts a geofence radius between metres and whole kilometres or miles, taking a mile as 1609
 * metres.
 */
package com.branoro.air.ui.activity.geo;

public class GeoDistanceTransformUtil {
    private static final int METRES_PER_KILOMETRE = 1000;
    private static final int METRES_PER_MILE = 1609;

    private static int metresPer(int unit) {
        return unit == 0 ? METRES_PER_KILOMETRE : METRES_PER_MILE;
    }

    /**
     * @param unit 0 kilometres, else miles
     * @return the metres in whole kilometres or miles
     */
    public static int transformMileOrKilometer(int metres, int unit) {
        // Rounds to the nearest unit: 2414 metres in miles is about 1.50, giving 2, while 804
        // metres gives 0.
        return Math.round((float) metres / metresPer(unit));
    }

    /**
     * @return the kilometres or miles in metres
     */
    public static int transformMeter(int label, int unit) {
        // There is no rounding back: 2 miles gives 3218 metres, so a round trip need not return
        // the original metres.
        return label * metresPer(unit);
    }
}
