/*
 * Builds a bottom sheet whose rows come from the BLE device list held by the ConfigManger
 * singleton. Tapping a row records that device in configuring and asks the manager to start its
 * set-up. The manager's CallBack events then update the status line and show or hide the list.
 * configuring and notNowClicked are the state shared between the row taps, the callbacks and the
 * public methods the owner calls, such as toFirstStep, refreshPassword and isNotNowClicked.
 */
package com.branoro.air.ui.activity.net.ble;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

/**
 * The appliances that the Bluetooth scan found nearby; a tap sets one up with the home Wi-Fi, and
 * the sheet follows its set-up to the end.
 */
public class ConfigNetDialog extends Dialog implements CallBack {
    /**
     * Rebuilt from scratch by every refresh, and hidden while a device's set-up is in progress.
     */
    private final LinearLayout list;
    private final TextView status;
    /**
     * True only after the Not now button was pressed, until toFirstStep clears it; owners read it
     * through isNotNowClicked to tell that dismissal from any other.
     */
    private boolean notNowClicked;
    /**
     * The device whose set-up was last started from a row; null means the list is shown.
     * toFirstStep and onConfigDone clear it, onConfigFail does not.
     */
    private BleDevice configuring;

    private ConfigNetDialog(Activity activity) {
        super(activity, R.style.bottom_view_style);
        setContentView(R.layout.dialog_config_net);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        list = findViewById(R.id.deviceList);
        status = findViewById(R.id.configStatus);
        // The flag is set before dismiss, so any code that checks isNotNowClicked after the sheet
        // closes already sees true.
        findViewById(R.id.notNow).setOnClickListener(v -> {
            notNowClicked = true;
            dismiss();
        });
        // Fills the list from whatever the manager already holds, so a sheet opened after a scan
        // is not empty.
        refresh();
    }

    public void setActivity(Activity activity) {
        setOwnerActivity(activity);
    }

    public boolean isNotNowClicked() {
        return notNowClicked;
    }

    /**
     * Goes back to the list of appliances found.
     */
    public void toFirstStep() {
        configuring = null;
        notNowClicked = false;
        status.setText("");
        refresh();
    }

    /**
     * Tries the set-up again, with the password now in the config.
     */
    public void refreshPassword() {
        // With no device chosen yet there is nothing to retry, and the call does nothing.
        if (configuring != null) {
            ConfigManger.getInstance().startConfig(configuring);
        }
    }

    public void refresh() {
        // Old rows are removed first; refresh runs again after each BLE scan, and without this
        // rows would be duplicated.
        list.removeAllViews();
        for (BleDevice device : ConfigManger.getInstance().getBleInfoList()) {
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.natc_item_list_row, list, false);
            row.setText(device.getName());
            row.setOnClickListener(v -> {
                // Stored before startConfig, so callbacks that arrive during the call already know
                // which device they concern.
                configuring = device;
                ConfigManger.getInstance().startConfig(device);
            });
            list.addView(row);
        }
        // The list shows only when no set-up is running, so a refresh during set-up keeps it
        // hidden.
        list.setVisibility(configuring == null ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onScanDone() {
    }

    @Override
    public void onWifiScanDone() {
    }

    @Override
    public void onBleScanDone() {
        refresh();
    }

    @Override
    public void onBleScanStart() {
    }

    @Override
    public void onBleScanStop() {
    }

    @Override
    public void onConfigDone() {
        // Completion events that arrive while no device was chosen here are ignored, and the
        // status text stays as it was.
        if (configuring != null) {
            status.setText(getContext().getString(R.string.config_done, configuring.getName()));
            // Clearing the device before refresh makes the list visible again under the success
            // message.
            configuring = null;
            refresh();
        }
    }

    @Override
    public void onConfigFail() {
        // configuring is kept here, so refreshPassword can retry the same device while the list is
        // shown again.
        list.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStepChanged(int step, int totalStep, Bundle payload) {
        // For example, step 2 of 5 formats config_step with 2 and 5; every step update also hides
        // the list.
        status.setText(getContext().getString(R.string.config_step, step, totalStep));
        list.setVisibility(View.GONE);
    }

    @Override
    public void onConfigError(MSmartErrorMessage errorMessage) {
        // Only the status text changes; whether the list is shown is left as it was.
        status.setText(errorMessage.getErrorMessage());
    }

    public static class Builder {
        private final Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public ConfigNetDialog create() {
            // Only builds the sheet; the caller must still show it.
            return new ConfigNetDialog(activity);
        }
    }
}
