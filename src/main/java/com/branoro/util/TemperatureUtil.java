/*
 * Converts temperatures held as decimal strings between Celsius and Fahrenheit, rounding the
 * results to the steps the screens show.
 */
package com.branoro.util;

import java.util.Locale;

public class TemperatureUtil {

    /**
     * @return the °C value in whole °F, such as "79"
     */
    public static String centigrade2Fahrenheit(String celsius) {
        // Text that is not a number makes Float.parseFloat throw. For example, "26.0" gives 26 × 9
        // / 5 + 32 = 78.8, which Math.round turns into 79.
        return String.valueOf(Math.round(Float.parseFloat(celsius) * 9f / 5f + 32f));
    }

    /**
     * @return the °F value in °C to the half degree, such as "26.0" or "25.5"
     */
    public static String fahrenheit2Centigrade(String fahrenheit) {
        // Text that is not a number makes Float.parseFloat throw here, before any rounding.
        float celsius = (Float.parseFloat(fahrenheit) - 32f) * 5f / 9f;
        // Rounds to the nearest half degree by doubling, rounding and halving: "74.0" gives 23.33,
        // doubled 46.67, rounded 47, halved 23.5. Locale.US keeps the decimal separator a dot in
        // every device locale.
        return String.format(Locale.US, "%.1f", Math.round(celsius * 2f) / 2f);
    }
}
