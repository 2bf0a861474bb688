/*
 * Converts an air conditioner or heat pump status to and from a nine-byte frame starting with C0.
 * The field order is the one given in the class comment.
 */
package com.branoro.api.command;

import com.branoro.bean.base.DeviceBean;

/**
 * The status of an air conditioner or heat pump. Frame: C0, power, mode, set temperature, its
 * half-degree flag, unit, indoor temperature, hot water set temperature, aux mode.
 */
public class DeviceStatus extends DeviceBean {
    public static final byte TYPE = (byte) 0xC0;
    /**
     * auxMode 1 is aux alone and 2 is aux with heat; any other value answers false to both checks.
     */
    private static final int AUX = 1;
    private static final int AUX_AND_HEAT = 2;

    public int powerStatus;
    public int mode;
    public float setTemperature;
    public int setTemperature_dot;
    /**
     * 0 °C, 1 °F
     */
    public int tempUnit;
    public float indoor_temp;
    public float atwDhwSetTemperature;
    public int auxMode;

    public boolean isAuxMode() {
        return auxMode == AUX;
    }

    public boolean isAuxAndHeatMode() {
        return auxMode == AUX_AND_HEAT;
    }

    @Override
    public byte[] toBytes() {
        // Each field is written with a plain byte cast, so a float loses its fraction
        // (setTemperature 24.5 is written as 24) and values above 255 wrap around.
        return new byte[]{TYPE, (byte) powerStatus, (byte) mode, (byte) setTemperature, (byte) setTemperature_dot,
                (byte) tempUnit, (byte) indoor_temp, (byte) atwDhwSetTemperature, (byte) auxMode};
    }

    @Override
    public DeviceBean getDeviceBean(byte[] bytes) {
        if (bytes == null || bytes.length < 9 || bytes[0] != TYPE) {
            return null;
        }
        DeviceStatus status = new DeviceStatus();
        status.powerStatus = bytes[1];
        status.mode = bytes[2];
        // The set and hot-water temperatures are read unsigned (0..255). The other fields keep the
        // byte's sign, so an indoor byte of 0xFB reads as -5.
        status.setTemperature = bytes[3] & 0xFF;
        status.setTemperature_dot = bytes[4];
        status.tempUnit = bytes[5];
        status.indoor_temp = bytes[6];
        status.atwDhwSetTemperature = bytes[7] & 0xFF;
        status.auxMode = bytes[8];
        return status;
    }
}
