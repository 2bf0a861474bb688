package com.branoro.stub;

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
    public DeviceBean status;
    public DeviceBean b5;

    public ByteAppliance(String applianceId, String name, String type, String subType, DeviceBean status, DeviceBean b5) {
        super(applianceId, name, type, subType);
        this.status = status;
        this.b5 = b5;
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
