/*
 * Holds this build's carrier flag and switches the light-status-bar flag on an activity's window.
 */
package com.branoro.air.ui.tools;

import android.app.Activity;
import android.view.View;

public class Utils {
    /**
     * This build is not the carrier brand's.
     */
    private static final boolean CARRIER = false;

    public static boolean isCarrier() {
        return CARRIER;
    }

    /**
     * Asks for dark status bar icons on a light bar, or light icons.
     */
    public static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only that one flag is added or cleared; any other system UI flags already set are kept.
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
