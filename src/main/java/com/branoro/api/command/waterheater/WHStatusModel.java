/*
 * Holds a water heater's status and converts it to and from a seven-byte frame starting with C0.
 * Flags are written as 1 for true, except the unit byte, where 0 means Celsius. Only power has a
 * setter, so the other fields get their values from decoding a frame.
 */
package com.branoro.api.command.waterheater;

import com.branoro.bean.base.DeviceBean;

/**
 * The status of a water heater, temperatures in °C. Frame: C0, power, mode, set temperature,
 * water temperature, unit (0 °C), vacation.
 */
public class WHStatusModel extends DeviceBean {
    public static final byte TYPE = (byte) 0xC0;

    private boolean power;
    private int modeSet;
    private int tempSet;
    private int currentTemp;
    /**
     * Defaults to true, so a model not read from a frame writes unit byte 0.
     */
    private boolean celsiusUnit = true;
    private boolean vacationEnable;

    public boolean getPower() {
        return power;
    }

    public void setPower(boolean power) {
        this.power = power;
    }

    public int getModeSet() {
        return modeSet;
    }

    public int getTempSet() {
        return tempSet;
    }

    public int getCurrentTemp() {
        return currentTemp;
    }

    public boolean isCelsiusUnit() {
        return celsiusUnit;
    }

    public boolean getVacationEnable() {
        return vacationEnable;
    }

    @Override
    public byte[] toBytes() {
        return new byte[]{TYPE, (byte) (power ? 1 : 0), (byte) modeSet, (byte) tempSet, (byte) currentTemp,
                (byte) (celsiusUnit ? 0 : 1), (byte) (vacationEnable ? 1 : 0)};
    }

    @Override
    public DeviceBean getDeviceBean(byte[] bytes) {
        if (bytes == null || bytes.length < 7 || bytes[0] != TYPE) {
            return null;
        }
        WHStatusModel status = new WHStatusModel();
        status.power = bytes[1] == 1;
        status.modeSet = bytes[2];
        // Temperatures are read unsigned (0..255). Power and vacation are true only for a byte of
        // exactly 1, and any unit byte other than 0 means not Celsius.
        status.tempSet = bytes[3] & 0xFF;
        status.currentTemp = bytes[4] & 0xFF;
        status.celsiusUnit = bytes[5] == 0;
        status.vacationEnable = bytes[6] == 1;
        return status;
    }
}
