/*
 * Builds the shared body of the date and time sheets. It creates a white vertical layout holding
 * the given picker and a confirm button. It then pins the dialog window to the screen bottom at
 * full width. The confirm button runs the caller's action and then dismisses the dialog.
 */
package com.branoro.air.ui.zone.northamerica.component;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.branoro.air.ui.R;

/**
 * Lays out the date and time sheets: the picker above a confirm button, at the bottom of the
 * screen.
 */
final class PickerSheet {

    private PickerSheet() {
    }

    /**
     * @param onConfirm runs when confirm is tapped, before the sheet closes
     */
    static void layOut(Dialog dialog, View picker, Runnable onConfirm) {
        Button confirm = new Button(dialog.getContext());
        confirm.setId(R.id.confirm_btn);
        confirm.setText(R.string.confirm);
        confirm.setOnClickListener(v -> {
            // Runs before dismiss, so the action still reads the picker's values while the sheet
            // is showing.
            onConfirm.run();
            dialog.dismiss();
        });
        LinearLayout content = new LinearLayout(dialog.getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundResource(R.color.white);
        content.addView(picker);
        content.addView(confirm);
        // The content is set before the window is sized, so the layout calls below apply to the
        // window that holds it.
        dialog.setContentView(content);
        // Bottom gravity with full width and wrapped height is what makes the dialog sit as a
        // sheet along the bottom edge.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
