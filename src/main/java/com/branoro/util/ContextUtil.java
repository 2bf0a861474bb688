/*
 * Hands code that has no Context of its own the application context of the App singleton.
 */
package com.branoro.util;

import android.content.Context;

import com.branoro.air.ui.activity.App;

public class ContextUtil {

    public static Context getApplicationContext() {
        return App.getInstance().getApplicationContext();
    }
}
