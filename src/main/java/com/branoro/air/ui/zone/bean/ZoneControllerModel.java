package com.branoro.air.ui.zone.bean;

import com.branoro.bean.base.DeviceBean;

/**
 * A zone controller's status, read from the "status" of its Lua JSON reply; temperatures in °C.
 */
public class ZoneControllerModel extends DeviceBean {
    private String power;
    private int mode;
    private int temperature_unit;
    private float indoor_temperature;
    private float temperature;

    public boolean isCelsiusUnit() {
        return temperature_unit == 0;
    }

    public boolean getPower() {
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

    @Override
    public byte[] toBytes() {
        return new byte[0];
    }

    @Override
    public DeviceBean getDeviceBean(byte[] bytes) {
        return null;
    }
}
