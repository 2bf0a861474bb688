/*
 * Formats months, weekdays, times and dates as English labels for the thermostat screens. It also
 * orders a vacation's start and end by packing each into one number. The tables and formats are
 * fixed to English with Locale.US, whatever the device language.
 */
package com.branoro.air.ui.zone.northamerica.utils;

import android.content.Context;

import com.branoro.air.ui.zone.northamerica.bean.VacationBean;

import java.util.Locale;

public class DateTimeFormatUtil {
    private static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct",
            "Nov", "Dec"};
    private static final String[] WEEK_DAYS = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};

    /**
     * @param month 1 to 12
     */
    public static String getMonthAbbr(int month) {
        // Shifts 1-based months onto the table: 1 gives Jan and 12 gives Dec. It also wraps, so 0
        // gives Dec and 13 gives Jan.
        return MONTHS[(month + 11) % 12];
    }

    /**
     * @param day 0 Monday to 6 Sunday
     */
    public static String getWeekDayAbbr(Context context, int day) {
        // The double modulo folds any int into 0 to 6, negatives too: -1 gives Sun and 7 gives
        // Mon.
        return WEEK_DAYS[((day % 7) + 7) % 7];
    }

    public static String generateTimeLabel(int hour, int min, boolean is24Hour) {
        if (is24Hour) {
            // Locale.US keeps the digits ASCII; 9 and 5 give "09:05".
            return String.format(Locale.US, "%02d:%02d", hour, min);
        }
        // Hour 0 becomes 12 AM, 12 becomes 12 PM and 13 becomes 1 PM.
        int hour12 = hour % 12 == 0 ? 12 : hour % 12;
        return String.format(Locale.US, "%d:%02d %s", hour12, min, hour < 12 ? "AM" : "PM");
    }

    public static boolean isStartTimeLessThanEndTime(VacationBean vacation) {
        // Packs each moment into one long so that a larger field always outweighs all smaller
        // ones. This holds while months are at most 12, days at most 31, hours under 24 and
        // minutes under 60. The long cast keeps the year's products from overflowing int.
        long start = ((((long) vacation.getStartYear() * 13 + vacation.getStartMonth()) * 32 + vacation.getStartDay()) * 24
                + vacation.getStartHour()) * 60 + vacation.getStartMin();
        long end = ((((long) vacation.getEndYear() * 13 + vacation.getEndMonth()) * 32 + vacation.getEndDay()) * 24
                + vacation.getEndHour()) * 60 + vacation.getEndMin();
        // Strict, so a vacation that starts and ends at the same minute gives false.
        return start < end;
    }

    public static String generateDateLabel(int year, int month, int day) {
        // Month 3 and day 5 give "Mar 5, " followed by the year.
        return getMonthAbbr(month) + " " + day + ", " + year;
    }
}
