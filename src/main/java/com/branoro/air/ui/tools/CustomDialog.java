/*
 * A fluent builder around an AlertDialog subclass. The Builder makes the dialog in its constructor
 * and each setter applies straight to it, so create() only hands back that same instance. The
 * resource-id overloads resolve their string through the builder's context and then defer to the
 * String versions.
 */
package com.branoro.air.ui.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * The app's alert dialog: a title, a message or a view of its own, and up to three buttons.
 */
public class CustomDialog extends AlertDialog {

    /**
     * Protected, so outside this package and its subclasses, dialogs are made through the Builder.
     */
    protected CustomDialog(Context context) {
        super(context);
    }

    /**
     * One builder owns one dialog: calling create() twice returns the same dialog, and setters
     * called after create() still change it.
     */
    public static class Builder {
        private final Context context;
        private final CustomDialog dialog;

        public Builder(Context context) {
            this.context = context;
            dialog = new CustomDialog(context);
        }

        public Builder setTitle(int titleRes) {
            return setTitle(context.getString(titleRes));
        }

        public Builder setTitle(String title) {
            dialog.setTitle(title);
            return this;
        }

        public Builder setMessage(int messageRes) {
            return setMessage(context.getString(messageRes));
        }

        public Builder setMessage(String message) {
            dialog.setMessage(message);
            return this;
        }

        public Builder setContentView(View view) {
            dialog.setView(view);
            return this;
        }

        public Builder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getString(textRes), listener);
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            // Setting the same button kind again replaces its text and listener, so the dialog has
            // at most one positive, one negative and one neutral button.
            dialog.setButton(BUTTON_POSITIVE, text, listener);
            return this;
        }

        public Builder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(textRes), listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_NEGATIVE, text, listener);
            return this;
        }

        public Builder setNeutralButton(int textRes, DialogInterface.OnClickListener listener) {
            return setNeutralButton(context.getString(textRes), listener);
        }

        public Builder setNeutralButton(String text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_NEUTRAL, text, listener);
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            dialog.setCanceledOnTouchOutside(cancel);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        /**
         * Does not show the dialog; callers call show() on the result, as DialogUtils does.
         */
        public CustomDialog create() {
            return dialog;
        }
    }
}
