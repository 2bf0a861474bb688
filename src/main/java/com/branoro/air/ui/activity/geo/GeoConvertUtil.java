/*
 * Every conversion is an index into parallel arrays: dialog mode m sits at index m - 1 and dialog
 * wind w at index w. The text lookups first turn a cloud value into the dialog value, then into a
 * string resource.
 */
package com.branoro.air.ui.activity.geo;

import com.branoro.air.ui.R;
import com.branoro.util.ContextUtil;

/**
 * Converts a geofence's mode and fan speed between the cloud's values ("cool", 40) and the AC
 * setting dialog's (mode 1 auto, 2 cool, 3 dry, 4 heat, 5 fan; wind 0 low, 1 medium, 2 high,
 * 3 auto), and names them.
 */
public class GeoConvertUtil {
    private static final String[] MODES = {"auto", "cool", "dry", "heat", "fan"};
    private static final int[] MODE_TEXTS = {R.string.auto_, R.string.cool_, R.string.dry_, R.string.heat_, R.string.Fan};
    private static final int[] WIND_SPEEDS = {40, 60, 80, 102};
    private static final int[] WIND_TEXTS = {R.string.Low, R.string.Medium, R.string.High, R.string.auto_};
    private static final int COOL = 2;
    private static final int LOW = 0;

    public static String modeToServerValue(int mode) {
        // Mode 2 gives MODES[1], "cool"; a mode outside 1 to 5 throws
        // ArrayIndexOutOfBoundsException.
        return MODES[mode - 1];
    }

    /**
     * @return the dialog's mode, cool for an unknown one
     */
    public static int modeToUIValue(String mode) {
        for (int i = 0; i < MODES.length; i++) {
            if (MODES[i].equalsIgnoreCase(mode)) {
                return i + 1;
            }
        }
        return COOL;
    }

    public static int windSpeedToServerValue(int wind) {
        // Wind 3 gives 102; a wind outside 0 to 3 throws ArrayIndexOutOfBoundsException.
        return WIND_SPEEDS[wind];
    }

    /**
     * @return the dialog's wind, low for an unknown speed
     */
    public static int windSpeedToUIValue(int windSpeed) {
        // Only exact matches count, so 50 falls back to low rather than to the nearest speed.
        for (int i = 0; i < WIND_SPEEDS.length; i++) {
            if (WIND_SPEEDS[i] == windSpeed) {
                return i;
            }
        }
        return LOW;
    }

    public static String modeToUIText(String mode) {
        // modeToUIValue always returns 1 to 5, so any string, even null, names a mode; an unknown
        // one names cool.
        return ContextUtil.getApplicationContext().getString(MODE_TEXTS[modeToUIValue(mode) - 1]);
    }

    public static String windSpeedToUIText(int windSpeed) {
        return ContextUtil.getApplicationContext().getString(WIND_TEXTS[windSpeedToUIValue(windSpeed)]);
    }
}
