/*
 * A mutable AC setting with plain getters and setters. A new one starts at mode 2 (cool), wind 0
 * (low) and 26 degrees. The setters take any int without a range check.
 */
package com.branoro.ac.oversea.beans;

/**
 * What an AC is set to at a time: mode (1 auto, 2 cool, 3 dry, 4 heat, 5 fan), wind (0 low,
 * 1 medium, 2 high, 3 auto) and temperature.
 */
public class Schedule {
    private int mode = 2;
    private int wind;
    private int temperature = 26;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getWind() {
        return wind;
    }

    public void setWind(int wind) {
        this.wind = wind;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }
}
