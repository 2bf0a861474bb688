/*
 * Converts temperatures between the stored unit and the unit shown. A converted value is rounded
 * to whole degrees with Math.round, while a value already in the shown unit is returned unrounded.
 */
package com.branoro.air.ui.zone.util;

public class ZoneTemperatureUtil {

    /**
     * @param celsius a room temperature in °C
     * @return it as shown: unchanged in °C, else in whole °F
     */
    public static float covertDisplayIndoorTemp(float celsius, boolean isCelsiusUnit) {
        // Same as covertDisplayTemp.
        return covertDisplayTemp(celsius, isCelsiusUnit);
    }

    /**
     * @param fahrenheit a temperature in °F
     * @return it in the unit shown, whole degrees
     */
    public static float natcFahrenheitCovertDisplayTemp(float fahrenheit, boolean isCelsiusUnit) {
        // 72°F gives 40 × 5 / 9 ≈ 22.2, shown as 22°C. Fahrenheit input is returned unrounded.
        return isCelsiusUnit ? Math.round((fahrenheit - 32f) * 5f / 9f) : fahrenheit;
    }

    public static float covertDisplayTemp(float celsius, boolean isCelsiusUnit) {
        // 22.5°C gives 72.5°F, which Math.round rounds up to 73. Celsius is returned as it is,
        // fractions included.
        return isCelsiusUnit ? celsius : Math.round(celsius * 9f / 5f + 32f);
    }
}
