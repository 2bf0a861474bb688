/*
 * Sets the status bar colour and its icon style through the decor view's system UI flags.
 */
package com.branoro.basic.utils;

import android.app.Activity;
import android.view.View;
import android.view.Window;

public class StatusBarHelper {

    /**
     * Colours the status bar; {@code lightBar} asks for dark icons on it.
     */
    public static void setStatusColor(Activity activity, boolean translucent, boolean lightBar, int color) {
        Window window = activity.getWindow();
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar flag is changed; any other flags already on the decor view are
        // kept.
        flags = lightBar ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        if (translucent) {
            // Lets the layout run under the status bar. Passing false does not clear these flags
            // if an earlier call set them.
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        decor.setSystemUiVisibility(flags);
    }
}
