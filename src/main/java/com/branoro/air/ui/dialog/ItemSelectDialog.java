/*
 * A bottom sheet that adds one radio button for each item and checks the preset one. On confirm it
 * passes the checked button's zero-based index to the subclass's onConfirm. Closing the dialog is
 * left to the subclass.
 */
package com.branoro.air.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.branoro.air.ui.R;

/**
 * A dialog that picks one of its items; confirm reports the index of the one picked.
 */
public abstract class ItemSelectDialog extends Dialog {

    public ItemSelectDialog(Context context, int selectedIndex, String[] items, String title) {
        super(context, R.style.bottom_view_style);
        setContentView(R.layout.dialog_item_select);
        ((TextView) findViewById(R.id.dialogTitle)).setText(title);
        RadioGroup group = findViewById(R.id.itemGroup);
        for (int i = 0; i < items.length; i++) {
            RadioButton item = new RadioButton(context);
            // Each id is its index plus one, so ids start at 1 and stay clear of -1, which
            // RadioGroup uses for no check.
            item.setId(i + 1);
            item.setText(items[i]);
            group.addView(item);
        }
        // For example, a selectedIndex of 2 checks the button with id 3.
        group.check(selectedIndex + 1);
        // Subtracting 1 turns the id back into an index. With nothing checked,
        // getCheckedRadioButtonId gives -1, so onConfirm receives -2.
        findViewById(R.id.confirm_btn).setOnClickListener(v -> onConfirm(group.getCheckedRadioButtonId() - 1));
    }

    /**
     * which is the zero-based position in items.
     */
    public abstract void onConfirm(int which);
}
