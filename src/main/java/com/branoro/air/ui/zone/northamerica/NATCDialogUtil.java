/*
 * Shows a warning dialog for a refrigerant error over the activity on top of the stack. It returns
 * the shown dialog, or null when there is nothing to show, no activity, or a failure.
 */
package com.branoro.air.ui.zone.northamerica;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.basic.utils.ActivityStackHelper;
import com.branoro.util.L;

public class NATCDialogUtil {

    /**
     * 冷媒错误信息弹窗
     */
    public static Dialog showRefrigerantErrorDialog(String alertData, final DialogInterface.OnClickListener onClickListener) {
        try {
            // alertData only decides whether a dialog appears; the message shown is the fixed
            // refrigerant_error_tip string.
            if (TextUtils.isEmpty(alertData)) {
                return null;
            }

            // Null when no activity is on the stack, and then no dialog is shown.
            Context context = ActivityStackHelper.getTopActivity();
            if (context == null) {
                return null;
            }
            
            String tip = context.getString(R.string.refrigerant_error_tip);
            Dialog dialog = new CustomDialog.Builder(context)
                    .setTitle(R.string.Warning)
                    .setMessage(tip)
                    .setNeutralButton(R.string.i_know, (dialog1, which) -> {
                        // Dismisses first, then passes the same dialog and button to the caller's
                        // listener, if one was given.
                        dialog1.dismiss();
                        if (onClickListener != null) {
                            onClickListener.onClick(dialog1, which);
                        }
                    }).setCanceledOnTouchOutside(false)
                    .create();
            dialog.show();
            return dialog;
        }
        catch (Exception e) {
            e.printStackTrace();
            L.e("NATCDialogUtil", e.getMessage());
        }
        return null;
    }
    
    
}
