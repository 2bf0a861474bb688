/*
 * A read-only holder of one appliance's details from the device list. It has no setters, so its
 * fields are filled only by reflection; otherwise they stay null or false.
 */
package com.branoro.api.model;

/**
 * One appliance of the user's account, as the cloud's device list gives it.
 */
public class ApplianceInfo {
    private String applianceId;
    private String name;
    /**
     * "0xAC", "0xA1", "0xCD", "0xC3", "0x44" or "0x4F"
     */
    private String type;
    private String subType;
    private boolean online;
    private boolean owner;
    private String sn;
    private String iconUrl;

    public String getApplianceId() {
        return applianceId;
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

    public boolean isOnline() {
        return online;
    }

    /**
     * Reads the owner field; the getter's name differs from the field's.
     */
    public boolean isDeviceOwner() {
        return owner;
    }

    public String getSn() {
        return sn;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
