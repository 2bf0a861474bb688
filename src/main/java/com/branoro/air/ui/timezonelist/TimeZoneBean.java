/*
 * Read-only holder that Gson fills from the time zone reply by matching the timeZone and offset
 * keys.
 */
package com.branoro.air.ui.timezonelist;

/**
 * A device's time zone: its id, such as "America/New_York", and its offset from GMT.
 */
public class TimeZoneBean {
    private String timeZone;
    private String offset;

    public String getTimeZone() {
        return timeZone;
    }

    public String getOffset() {
        return offset;
    }
}
