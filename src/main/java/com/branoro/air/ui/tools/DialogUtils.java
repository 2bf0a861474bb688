/*
 * Shows the set-up help dialog, built with CustomDialog, with one neutral OK button that only
 * dismisses it.
 */
package com.branoro.air.ui.tools;

import android.app.Activity;

import com.branoro.air.ui.R;

public class DialogUtils {

    /**
     * Shows how to set an appliance up.
     */
    public static void showConfigNetDialog(Activity activity) {
        new CustomDialog.Builder(activity)
                .setTitle(R.string.config_help_title)
                .setMessage(R.string.config_help_content)
                .setNeutralButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }
}
