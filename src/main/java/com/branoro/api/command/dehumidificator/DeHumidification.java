/*
 * Converts a dehumidifier's status to and from a five-byte frame starting with C0.
 */
package com.branoro.api.command.dehumidificator;

import com.branoro.bean.base.DeviceBean;

/**
 * The status of a dehumidifier. Frame: C0, power, mode, set humidity, humidity.
 */
public class DeHumidification extends DeviceBean {
    public static final byte TYPE = (byte) 0xC0;

    public int powerMode;
    public int setMode;
    public int humidity_set;
    public int humidity;

    @Override
    public byte[] toBytes() {
        return new byte[]{TYPE, (byte) powerMode, (byte) setMode, (byte) humidity_set, (byte) humidity};
    }

    @Override
    public DeviceBean getDeviceBean(byte[] bytes) {
        // C0 is also the type byte of DeviceStatus and WHStatusModel, and only length and first
        // byte are checked, so the caller must pick the right model.
        if (bytes == null || bytes.length < 5 || bytes[0] != TYPE) {
            return null;
        }
        DeHumidification status = new DeHumidification();
        status.powerMode = bytes[1];
        status.setMode = bytes[2];
        status.humidity_set = bytes[3];
        status.humidity = bytes[4];
        return status;
    }
}
