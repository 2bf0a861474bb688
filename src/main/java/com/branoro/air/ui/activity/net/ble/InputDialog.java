/*
 * Wraps NameDialog.Builder with a Wi-Fi password title and a masked text field.
 */
package com.branoro.air.ui.activity.net.ble;

import android.content.Context;
import android.text.InputType;

import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.NameDialog;

/**
 * Asks for the home Wi-Fi's password again.
 */
public class InputDialog {

    public static class Builder extends NameDialog.Builder {

        public Builder(Context context) {
            super(context);
            setTitle(R.string.wifi_password_title);
            // Combining TYPE_CLASS_TEXT with the password variation masks the characters as they
            // are typed.
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }
}
