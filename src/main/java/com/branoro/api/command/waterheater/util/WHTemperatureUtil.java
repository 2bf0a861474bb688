/*
 * Converts a Celsius temperature for display, rounding Fahrenheit to the nearest whole degree.
 */
package com.branoro.api.command.waterheater.util;

public class WHTemperatureUtil {

    /**
     * @param celsius a temperature in °C
     * @return it as shown: unchanged in °C, else in whole °F
     */
    public static int covertDisplayTemp(int celsius, boolean isCelsiusUnit) {
        // Example: 50 gives 50 * 9 / 5 + 32 = 122; 37 gives 98.6, which rounds to 99.
        return isCelsiusUnit ? celsius : Math.round(celsius * 9f / 5f + 32f);
    }
}
