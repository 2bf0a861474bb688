/*
 * Static state that the screens share: the current appliance, the signed-in user, the appliance
 * being set up and the home Wi-Fi. Every field but mNetBean starts null or false until some code
 * sets it. mNetBean starts as an empty NetBean, so readers get nulls and 0 rather than a null
 * bean.
 */
package com.branoro.cons;

import com.branoro.api.model.ApplianceInfo;
import com.branoro.api.model.UserInfo;

/**
 * What the screens share.
 */
public class Content {
    /**
     * The current device's info; App keeps it with the current device.
     */
    public static ApplianceInfo currDevice;
    /**
     * The signed-in user; App gets it from the cloud at start.
     */
    public static UserInfo userInfo;
    /**
     * The appliance being set up.
     */
    public static NetBean mNetBean = new NetBean();
    /**
     * The home Wi-Fi's name, and whether it is a 5 GHz network.
     */
    public static String FAMiLY_SSID;
    /**
     * Stays false until set, so the home network is taken as not 5 GHz by default.
     */
    public static boolean isFamilyId5G;
}
