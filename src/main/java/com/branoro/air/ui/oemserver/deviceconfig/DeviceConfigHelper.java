/*
 * Resets the shared set-up state in Content by replacing its NetBean with a fresh one.
 */
package com.branoro.air.ui.oemserver.deviceconfig;

import com.branoro.cons.Content;
import com.branoro.cons.NetBean;

public class DeviceConfigHelper {

    /**
     * Starts a new set-up: no appliance is chosen yet.
     */
    public static void init() {
        Content.mNetBean = new NetBean();
    }
}
