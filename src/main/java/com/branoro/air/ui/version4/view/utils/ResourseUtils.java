/*
 * Resource lookups for a context: colors resolved against its current theme, and strings.
 */
package com.branoro.air.ui.version4.view.utils;

import android.content.Context;

public class ResourseUtils {

    public static int getColor(Context context, int colorRes) {
        // This two-argument getColor needs API level 23 or higher.
        return context.getResources().getColor(colorRes, context.getTheme());
    }

    public static String getString(Context context, int stringRes) {
        return context.getString(stringRes);
    }
}
