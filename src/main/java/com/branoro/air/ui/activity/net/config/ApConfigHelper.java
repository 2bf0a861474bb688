/*
 * Static helpers for the AP set-up screens: a fixed switch for which set-up steps to use, and one
 * exit path home.
 */
package com.branoro.air.ui.activity.net.config;

import android.app.Activity;

import com.branoro.air.ui.activity.HomeActivity;
import com.branoro.air.ui.activity.net.ble.ConfigManger;

public class ApConfigHelper {
    /**
     * This build sets appliances up through the newer steps (ApConfigNet1 on).
     */
    private static final boolean NEW_CONFIG = true;

    public static boolean isEnableNewConfigFunc() {
        // The constant is true, so this always returns true.
        return NEW_CONFIG;
    }

    /**
     * Leaves the set-up for the home screen.
     */
    public static void doQuitAction(Activity activity) {
        // Stops both the set-up and the BLE scan in the shared manager before opening the home
        // screen, so neither is left running.
        ConfigManger.getInstance().stopConfig();
        ConfigManger.getInstance().stopScanBleDevices();
        HomeActivity.startTopAct(activity);
    }
}
