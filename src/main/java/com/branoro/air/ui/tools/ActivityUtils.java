/*
 * Singleton that finishes every live activity whose simple class name matches, found through the
 * app's activity stack helper.
 */
package com.branoro.air.ui.tools;

import android.app.Activity;

import com.branoro.basic.utils.ActivityStackHelper;

public class ActivityUtils {
    private static final ActivityUtils INSTANCE = new ActivityUtils();

    public static ActivityUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Closes the open screens of that class name.
     */
    public void delActivity(String simpleName) {
        for (Activity activity : ActivityStackHelper.getActivities()) {
            // Matching on the simple name closes every class of that name, even classes in
            // different packages.
            if (activity.getClass().getSimpleName().equals(simpleName)) {
                activity.finish();
            }
        }
    }
}
