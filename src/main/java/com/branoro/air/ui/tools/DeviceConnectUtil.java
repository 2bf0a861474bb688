/*
 * Tells whether the phone's current Wi-Fi link is above 4900 MHz, which is counted here as a 5 GHz
 * band.
 */
package com.branoro.air.ui.tools;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class DeviceConnectUtil {
    private static final int FIVE_GHZ_FROM_MHZ = 4900;

    /**
     * @return whether the phone's Wi-Fi is a 5 GHz one, which appliances cannot join
     */
    public static boolean isWifi5G(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // With no Wi-Fi service or no connection the answer is false; a 2.4 GHz link such as 2437
        // MHz also gives false.
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info != null && info.getFrequency() > FIVE_GHZ_FROM_MHZ;
    }
}
