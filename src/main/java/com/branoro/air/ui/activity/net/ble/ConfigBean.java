/*
 * Holds the router SSID and the Wi-Fi password as mutable strings. ConfigManger keeps one shared
 * instance and reads both when it sets up an appliance.
 */
package com.branoro.air.ui.activity.net.ble;

/**
 * The home Wi-Fi that an appliance is set up to join.
 */
public class ConfigBean {
    private String routerSSID;
    private String wifiPd;

    public String getRouterSSID() {
        return routerSSID;
    }

    public void setRouterSSID(String routerSSID) {
        this.routerSSID = routerSSID;
    }

    public String getWifiPd() {
        return wifiPd;
    }

    public void setWifiPd(String wifiPd) {
        this.wifiPd = wifiPd;
    }
}
