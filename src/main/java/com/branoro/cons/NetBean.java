/*
 * A mutable holder for the appliance being set up, with a getter and setter for its type, sub type
 * and the Wi-Fi name it opens.
 */
package com.branoro.cons;

/**
 * The appliance being set up: its type ("0xAC", ...), sub type and the name of the Wi-Fi it opens.
 */
public class NetBean {
    private String deviceType;
    /**
     * Defaults to 0 until set. It is a number, while deviceType is a "0x.." string.
     */
    private int deviceSubType;
    private String deviceSSID;

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public int getDeviceSubType() {
        return deviceSubType;
    }

    public void setDeviceSubType(int deviceSubType) {
        this.deviceSubType = deviceSubType;
    }

    public String getDeviceSSID() {
        return deviceSSID;
    }

    public void setDeviceSSID(String deviceSSID) {
        this.deviceSSID = deviceSSID;
    }
}
