/*
 * Models a dehumidifier's capability frame, which is the single type byte B5 with no fields.
 */
package com.branoro.api.command;

import com.branoro.bean.base.DeviceBean;

/**
 * What a dehumidifier can do. Frame: B5 alone, as no caller reads a function yet.
 */
public class DeHumiFunctions extends DeviceBean {
    public static final byte TYPE = (byte) 0xB5;

    @Override
    public byte[] toBytes() {
        return new byte[]{TYPE};
    }

    @Override
    public DeviceBean getDeviceBean(byte[] bytes) {
        // Any frame that starts with B5 gives a new empty model; bytes after the first are
        // ignored.
        return bytes != null && bytes.length >= 1 && bytes[0] == TYPE ? new DeHumiFunctions() : null;
    }
}
