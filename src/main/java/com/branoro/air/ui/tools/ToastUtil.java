/*
 * Shows short toasts through the application context, so a toast does not hold the calling screen.
 */
package com.branoro.air.ui.tools;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

    public static void show(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * A toast at the bottom of the screen, as the zone screens show them.
     */
    public static void showBottomByZone(Context context, String msg) {
        Toast toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        // Bottom centre with no offset, instead of the default toast position.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.show();
    }
}
