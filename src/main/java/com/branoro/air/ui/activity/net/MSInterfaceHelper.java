/*
 * Every method does nothing, and enableFunc always returns false, so a caller that checks it takes
 * its disabled path.
 */
package com.branoro.air.ui.activity.net;

/**
 * Stand-in for the set-up service's sign-in, which this build does not use: the set-up goes
 * through Bluetooth and the app's own cloud session.
 */
public class MSInterfaceHelper {

    public static boolean enableFunc() {
        return false;
    }

    public static void init() {
    }

    public static void setAccessToken() {
    }
}
