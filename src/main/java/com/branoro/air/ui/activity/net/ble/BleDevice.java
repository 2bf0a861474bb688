/*
 * Holds an unconfigured appliance's name, type, subtype and MAC, fixed at construction. It does
 * not override equals, so removal from a list, as in ConfigManger.startConfig, matches only the
 * same object.
 */
package com.branoro.air.ui.activity.net.ble;

/**
 * An appliance nearby that is not set up yet, as its Bluetooth advertisement tells it.
 */
public class BleDevice {
    private final String name;
    private final String type;
    private final String subType;
    private final String mac;

    public BleDevice(String name, String type, String subType, String mac) {
        this.name = name;
        this.type = type;
        this.subType = subType;
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getSubType() {
        return subType;
    }

    public String getMac() {
        return mac;
    }
}
