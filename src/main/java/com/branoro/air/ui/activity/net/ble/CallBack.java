/*
 * ConfigManger calls these on every registered callback. A scan ends with onBleScanDone,
 * onScanDone, then onBleScanStop; a set-up reports steps, then onConfigDone, or onConfigError
 * followed by onConfigFail.
 */
package com.branoro.air.ui.activity.net.ble;

import android.os.Bundle;

import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

/**
 * Told of the Bluetooth scan and of the set-up of an appliance.
 */
public interface CallBack {

    void onScanDone();

    void onWifiScanDone();

    void onBleScanDone();

    void onBleScanStart();

    void onBleScanStop();

    void onConfigDone();

    void onConfigFail();

    void onStepChanged(int step, int totalStep, Bundle payload);

    void onConfigError(MSmartErrorMessage errorMessage);
}
