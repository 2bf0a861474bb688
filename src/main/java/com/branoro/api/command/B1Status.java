/*
 * Encodes and decodes an air conditioner's four-byte range-control frame: type B1, an on flag,
 * then the lower and upper limits.
 */
package com.branoro.api.command;

import com.branoro.bean.base.DeviceBean;

/**
 * An air conditioner's range control: whether it is on and its limits in half °C. Frame: B1, on,
 * lower limit, upper limit.
 */
public class B1Status extends DeviceBean {
    public static final byte TYPE = (byte) 0xB1;

    public boolean enableRangeControl;
    public int rangeControlDownLimit;
    public int rangeControlUpLimit;

    @Override
    public byte[] toBytes() {
        return new byte[]{TYPE, (byte) (enableRangeControl ? 1 : 0), (byte) rangeControlDownLimit, (byte) rangeControlUpLimit};
    }

    @Override
    public DeviceBean getDeviceBean(byte[] bytes) {
        if (bytes == null || bytes.length < 4 || bytes[0] != TYPE) {
            return null;
        }
        B1Status b1 = new B1Status();
        b1.enableRangeControl = bytes[1] == 1;
        // The limits are read unsigned (0..255) through & 0xFF, and only a byte of exactly 1
        // counts as on.
        b1.rangeControlDownLimit = bytes[2] & 0xFF;
        b1.rangeControlUpLimit = bytes[3] & 0xFF;
        return b1;
    }
}
