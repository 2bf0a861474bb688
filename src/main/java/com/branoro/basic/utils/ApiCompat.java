/*
 * Reads a typed Serializable extra from an Intent on any Android version.
 */
package com.branoro.basic.utils;

import android.content.Intent;
import android.os.Build;

import java.io.Serializable;

public class ApiCompat {

    public static <T extends Serializable> T getSerializableExtraCompat(Intent intent, String key, Class<T> type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return intent.getSerializableExtra(key, type);
        }
        Serializable extra = intent.getSerializableExtra(key);
        // Before Android 13 the untyped getter is used, and a value of another type gives null
        // instead of a ClassCastException.
        return type.isInstance(extra) ? type.cast(extra) : null;
    }
}
