/*
 * Plain Serializable holder of a vacation's start and end, each split into year, month, day, hour
 * and minute, and of the PresetBean kept during it. The setters store values as given, with no
 * range or order checks, so an end before the start is stored without complaint.
 */
package com.branoro.air.ui.zone.northamerica.bean;

import java.io.Serializable;

/**
 * A vacation of the thermostat: its start and end (months 1-12) and the preset it keeps.
 */
public class VacationBean implements Serializable {
    /**
     * A String, unlike the int indexes of zones and schedule entries.
     */
    private String index;
    private int startYear;
    private int startMonth;
    private int startDay;
    private int startHour;
    private int startMin;
    private int endYear;
    private int endMonth;
    private int endDay;
    private int endHour;
    private int endMin;
    /**
     * PresetBean is Serializable too, so the whole vacation can go into a Bundle or Intent extra;
     * a null preset serializes as well.
     */
    private PresetBean presetBean;

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public int getStartYear() {
        return startYear;
    }

    public void setStartYear(int startYear) {
        this.startYear = startYear;
    }

    public int getStartMonth() {
        return startMonth;
    }

    public void setStartMonth(int startMonth) {
        this.startMonth = startMonth;
    }

    public int getStartDay() {
        return startDay;
    }

    public void setStartDay(int startDay) {
        this.startDay = startDay;
    }

    public int getStartHour() {
        return startHour;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public int getStartMin() {
        return startMin;
    }

    public void setStartMin(int startMin) {
        this.startMin = startMin;
    }

    public int getEndYear() {
        return endYear;
    }

    public void setEndYear(int endYear) {
        this.endYear = endYear;
    }

    public int getEndMonth() {
        return endMonth;
    }

    public void setEndMonth(int endMonth) {
        this.endMonth = endMonth;
    }

    public int getEndDay() {
        return endDay;
    }

    public void setEndDay(int endDay) {
        this.endDay = endDay;
    }

    public int getEndHour() {
        return endHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public int getEndMin() {
        return endMin;
    }

    public void setEndMin(int endMin) {
        this.endMin = endMin;
    }

    public PresetBean getPresetBean() {
        return presetBean;
    }

    /**
     * Stores the reference itself, so later changes made through the same PresetBean show here.
     */
    public void setPresetBean(PresetBean presetBean) {
        this.presetBean = presetBean;
    }
}
