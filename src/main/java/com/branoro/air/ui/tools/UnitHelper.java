/*
 * Converts dp to pixels by the screen density; for example, 8dp at density 2 is 16px.
 */
package com.branoro.air.ui.tools;

import android.content.Context;

public class UnitHelper {

    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
