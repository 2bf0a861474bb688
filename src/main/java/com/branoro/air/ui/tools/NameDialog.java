/*
 * Builds an AlertDialog whose content is a single-line EditText for entering a name; the Builder
 * keeps the field so callers can prefill it and read it back. The positive button is wired after
 * the dialog shows, so its click runs the listener without closing the dialog.
 */
package com.branoro.air.ui.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * A dialog that asks for a name.
 */
public class NameDialog {

    public static class Builder {
        private final AlertDialog dialog;
        protected final EditText editText;

        public Builder(Context context) {
            dialog = new AlertDialog.Builder(context).create();
            editText = new EditText(context);
            editText.setSingleLine(true);
            dialog.setView(editText);
        }

        public Builder setTitle(int titleRes) {
            dialog.setTitle(titleRes);
            return this;
        }

        /**
         * Fills the field.
         */
        public Builder setMessage(String message) {
            editText.setText(message);
            return this;
        }

        /**
         * @return what the field holds now
         */
        public String getMessage() {
            return editText.getText().toString();
        }

        /**
         * The button calls its listener and leaves the dialog open: the listener closes it.
         */
        public Builder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
            // The null listener still makes the button appear. The real click handler is added on
            // show, because the button view exists only then, and replacing its OnClickListener
            // skips AlertDialog's automatic dismiss.
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, dialog.getContext().getString(textRes), (DialogInterface.OnClickListener) null);
            dialog.setOnShowListener(d -> dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setOnClickListener(v -> listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE)));
            return this;
        }

        public Builder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
            // Unlike the positive button, this one closes the dialog after its listener runs.
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, dialog.getContext().getString(textRes), listener);
            return this;
        }

        public AlertDialog create() {
            return dialog;
        }
    }
}
