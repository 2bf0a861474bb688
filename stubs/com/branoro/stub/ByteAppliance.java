package com.branoro.stub;

import com.branoro.api.command.B1Status;
import com.branoro.bean.base.DeviceBean;

/**
 * Stand-in for a byte-protocol appliance (0xAC, 0xA1, 0xCD, 0xC3, 0x4F): it keeps its status and
 * capabilities as the app's own models, whose frames it reads and writes.
 */
public class ByteAppliance extends Appliance {
    static final byte QUERY_STATUS = 0x41;
    static final byte SET_STATUS = 0x40;
    static final byte STATUS = (byte) 0xC0;
    static final byte B5 = (byte) 0xB5;
    static final byte B0 = (byte) 0xB0;
    static final int SET_RANGE_CONTROL = 81;
    public DeviceBean status;
    public DeviceBean b5;
    /**
     * An air conditioner's range control, null for the others.
     */
    public B1Status b1;

    public ByteAppliance(String applianceId, String name, String type, String subType, DeviceBean status, DeviceBean b5) {
        super(applianceId, name, type, subType);
        this.status = status;
        this.b5 = b5;
    }

    /**
     * Applies a B0 of operate type 81: B0, 81, rc type, on, lower and upper limit in half °C.
     */
    private byte[] setRangeControl(byte[] frame) {
        if (b1 == null || frame.length < 6 || frame[1] != SET_RANGE_CONTROL || (frame[4] & 0xFF) >= (frame[5] & 0xFF)) {
            return null;
        }
        B1Status next = new B1Status();
        next.enableRangeControl = frame[3] == 1;
        next.rangeControlDownLimit = frame[4] & 0xFF;
        next.rangeControlUpLimit = frame[5] & 0xFF;
        b1 = next;
        return b1.toBytes();
    }

    /**
     * @return the reply frame, or null for a frame it does not understand
     */
    byte[] handle(byte[] frame) {
        if (frame.length == 0) {
            return null;
        }
        switch (frame[0]) {
            case QUERY_STATUS:
                return status.toBytes();
            case B5:
                return b5 == null ? null : b5.toBytes();
            case B1Status.TYPE:
                return b1 == null ? null : b1.toBytes();
            case B0:
                return setRangeControl(frame);
            case SET_STATUS:
                byte[] copy = frame.clone();
                copy[0] = STATUS;
                DeviceBean next = status.getDeviceBean(copy);
                if (next == null) {
                    return null;
                }
                status = next;
                return status.toBytes();
            default:
                return null;
        }
    }
}
