/*
 * Converts dp to pixels by the screen density, rounded; for example, 10 dp at density 2.0 gives 20
 * px.
 */
package com.branoro.air.ui.version4.view.utils;

import android.content.Context;

public class DensityUtils {

    public static int dip2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
