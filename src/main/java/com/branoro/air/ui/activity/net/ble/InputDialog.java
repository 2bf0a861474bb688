package com.branoro.air.ui.activity.net.ble;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import com.branoro.air.ui.R;

/**
 * Asks for the home Wi-Fi's password again.
 */
public class InputDialog {

    public static class Builder {
        private final AlertDialog dialog;
        private final EditText editText;

        public Builder(Context context) {
            dialog = new AlertDialog.Builder(context).setTitle(R.string.wifi_password_title).create();
            editText = new EditText(context);
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            dialog.setView(editText);
        }

        public Builder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, dialog.getContext().getString(textRes), listener);
            return this;
        }

        public Builder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, dialog.getContext().getString(textRes), listener);
            return this;
        }

        /**
         * @return the password typed
         */
        public String getMessage() {
            return editText.getText().toString();
        }

        public AlertDialog create() {
            return dialog;
        }
    }
}
