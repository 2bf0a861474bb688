/*
 * Status bean for a zone controller whose fields are filled from JSON by name, not from bytes: its
 * byte methods return an empty array and null. The device link is transient, so Gson skips it, and
 * it must be set with setDevice before updateZoneInfo sends anything.
 */
package com.branoro.air.ui.zone.bean;

import com.branoro.air.ui.lua.zone.ZoneLuaParseHelper;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.bean.base.DeviceBean;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A zone controller's status, read from the "status" of its Lua JSON reply; temperatures in °C.
 */
public class ZoneControllerModel extends DeviceBean {
    private String power;
    private int mode;
    private int temperature_unit;
    private float indoor_temperature;
    private float temperature;
    private List<ZoneBean> zones = new ArrayList<>();
    private transient Device device;

    public boolean isCelsiusUnit() {
        // Only 0 counts as Celsius; any other value reads as not Celsius.
        return temperature_unit == 0;
    }

    public boolean getPower() {
        // Only the exact string "on" counts, so null or "ON" read as off.
        return "on".equals(power);
    }

    public int getMode() {
        return mode;
    }

    /**
     * @return the room temperature, -100 when the controller has none
     */
    public float getIndoorTemp() {
        return indoor_temperature;
    }

    public float getSetTemp() {
        return temperature;
    }

    public List<ZoneBean> getZoneList() {
        return zones;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    /**
     * Stores the zone's name on the zone controller.
     */
    public void updateZoneInfo(ZoneBean zone, ZoneLuaParseHelper.RequestListener listener) {
        // Builds {"zone_name":{"index":i,"roomName":name}}; zone 2 named Den gives
        // {"zone_name":{"index":2,"roomName":"Den"}}.
        JsonObject name = new JsonObject();
        name.addProperty("index", zone.index);
        name.addProperty("roomName", zone.roomName);
        JsonObject command = new JsonObject();
        command.add("zone_name", name);
        ZoneLuaParseHelper.send(device, command, listener);
    }

    @Override
    public byte[] toBytes() {
        // Device.setPower sends zone controllers through the Lua helper before it reaches the byte
        // path, so these stubs are not used for power.
        return new byte[0];
    }

    @Override
    public DeviceBean getDeviceBean(byte[] bytes) {
        return null;
    }
}
