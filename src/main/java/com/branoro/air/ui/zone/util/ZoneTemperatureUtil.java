package com.branoro.air.ui.zone.util;

public class ZoneTemperatureUtil {

    /**
     * @param celsius a room temperature in °C
     * @return it as shown: unchanged in °C, else in whole °F
     */
    public static float covertDisplayIndoorTemp(float celsius, boolean isCelsiusUnit) {
        return covertDisplayTemp(celsius, isCelsiusUnit);
    }

    public static float covertDisplayTemp(float celsius, boolean isCelsiusUnit) {
        return isCelsiusUnit ? celsius : Math.round(celsius * 9f / 5f + 32f);
    }
}
