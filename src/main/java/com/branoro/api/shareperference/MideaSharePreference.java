/*
 * Wraps the app's private "app_settings" preferences. Each getInstance call builds a new wrapper,
 * and the only operation offered is removing a key.
 */
package com.branoro.api.shareperference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings, kept per key.
 */
public class MideaSharePreference {
    private final SharedPreferences preferences;

    private MideaSharePreference(Context context) {
        // The application context is used, so the wrapper keeps no reference to a passed activity.
        preferences = context.getApplicationContext().getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    public static MideaSharePreference getInstance(Context context) {
        return new MideaSharePreference(context);
    }

    public void delete(String key) {
        // apply writes to disk asynchronously, but the removal is visible at once to readers of
        // the same preferences.
        preferences.edit().remove(key).apply();
    }
}
