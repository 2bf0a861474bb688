/*
 * An eagerly created singleton that builds a new ConfigBean on each call and fills in the SSID of
 * the Wi-Fi the phone is connected to, when Android reports one.
 */
package com.branoro.air.ui.config.fragment;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.branoro.air.ui.activity.net.ble.ConfigBean;
import com.branoro.util.ContextUtil;

/**
 * What the set-up knows of the phone's surroundings: the home Wi-Fi the phone is on.
 */
public class DataBase {
    private static final DataBase INSTANCE = new DataBase();

    public static DataBase getInstance() {
        return INSTANCE;
    }

    /**
     * @return the Wi-Fi the phone is connected to, by name
     */
    public ConfigBean getDeviceConfigBean() {
        ConfigBean bean = new ConfigBean();
        WifiManager wifi = (WifiManager) ContextUtil.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // With no Wi-Fi service or no connection info, the bean is returned without an SSID.
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        // Android reports UNKNOWN_SSID when the name cannot be read; the SSID is then left unset,
        // not filled with that value.
        if (info != null && info.getSSID() != null && !WifiManager.UNKNOWN_SSID.equals(info.getSSID())) {
            // getSSID wraps names in double quotes, so "Home" with its quotes becomes Home.
            bean.setRouterSSID(info.getSSID().replace("\"", ""));
        }
        return bean;
    }
}
