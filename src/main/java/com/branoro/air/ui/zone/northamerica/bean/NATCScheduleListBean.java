/*
 * Read-only schedule entry: it has no setters, so its fields stay 0 and null unless filled from
 * outside.
 */
package com.branoro.air.ui.zone.northamerica.bean;

/**
 * One entry of the thermostat's weekly schedule; days run from 0 Monday to 6 Sunday.
 */
public class NATCScheduleListBean {
    private int index;
    private int day;
    private int hour;
    private int min;
    private String name;

    public int getIndex() {
        return index;
    }

    public int getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }

    public int getMin() {
        return min;
    }

    public String getName() {
        return name;
    }
}
