/*
 * Converts a 0-23 hour for display on a 24-hour or 12-hour clock.
 */
package com.branoro.air.ui.tools;

public class TimerUtil {

    /**
     * @return the hour as a clock of that format shows it: 0-23, or 1-12
     */
    public static int getHour(int hourOfDay, boolean is24Hour) {
        if (is24Hour) {
            return hourOfDay;
        }
        // On a 12-hour clock, 0 and 12 show as 12 and 13 shows as 1.
        return hourOfDay % 12 == 0 ? 12 : hourOfDay % 12;
    }

    /**
     * @return 0 for AM, 1 for PM
     */
    public static int get12HourAMPMIndex(int hourOfDay) {
        return hourOfDay < 12 ? 0 : 1;
    }
}
