package com.branoro.stub;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for one appliance of the account (this machine has none): what the cloud knows of it,
 * and its side of a command.
 */
public abstract class Appliance {
    public final String applianceId;
    public String name;
    public final String type;
    public final String subType;
    public boolean online = true;
    public boolean owner = true;
    public final String sn;
    public String iconUrl;
    /**
     * Where the appliance is, as a time zone id.
     */
    public String timeZone = "America/New_York";
    /**
     * The geofence config last sent for the appliance, as the app sent it.
     */
    public JsonObject geofence;
    /**
     * False while the appliance does not answer.
     */
    public boolean reachable = true;
    /**
     * Faults the appliance has, by the parameter that the device check reads: a fault code.
     */
    public final Map<String, String> faults = new HashMap<>();

    protected Appliance(String applianceId, String name, String type, String subType) {
        this.applianceId = applianceId;
        this.name = name;
        this.type = type;
        this.subType = subType;
        this.sn = "SN" + type.substring(2) + applianceId;
    }

    JsonObject info() {
        JsonObject info = new JsonObject();
        info.addProperty("applianceId", applianceId);
        info.addProperty("name", name);
        info.addProperty("type", type);
        info.addProperty("subType", subType);
        info.addProperty("online", online);
        info.addProperty("owner", owner);
        info.addProperty("sn", sn);
        info.addProperty("iconUrl", iconUrl);
        return info;
    }
}
