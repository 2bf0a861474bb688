/*
 * Builds an alert dialog of the current device's info with one OK button, which passes the click
 * on to an optional listener. The listener is read only when the button is pressed, so it may be
 * set before or after builder.
 */
package com.branoro.air.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.api.model.ApplianceInfo;

/**
 * The current device's basic information: name, type, SN and id.
 */
public class DmBasicInformationDialog {
    private final Context context;
    private View.OnClickListener onClickListener;

    public DmBasicInformationDialog(Context context) {
        this.context = context;
    }

    /**
     * Told when the dialog's button closes it.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public AlertDialog builder() {
        // The texts are read once, when builder runs, so a later change of current device does not
        // update the dialog.
        ApplianceInfo info = App.getInstance().getCurrentDevice().getApplianceInfo();
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.Basic_Information)
                .setMessage(context.getString(R.string.basic_information_content, info.getName(), info.getType(),
                        info.getSn(), info.getApplianceId()))
                .create();
        // The button is set after create so the lambda can capture the dialog and pass its
        // positive button view on. AlertDialog closes on the press whether or not a listener is
        // set.
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.ok), (d, which) -> {
            if (onClickListener != null) {
                onClickListener.onClick(dialog.getButton(which));
            }
        });
        return dialog;
    }
}
