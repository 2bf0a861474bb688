/*
 * Runs the Bluetooth scan and the Wi-Fi set-up as one shared singleton driven by flags. Each start
 * call reports at once, then posts the real work to the main thread; the stop calls clear the
 * flag, so the posted work returns without doing anything. Results go to every registered
 * CallBack, and callers add themselves through getCallBacks and leave through removeAllCallbacks.
 * The scan fills bleInfoList, and set-up reads the Wi-Fi name and password from the shared
 * ConfigBean, so those must be filled before startConfig.
 */
package com.branoro.air.ui.activity.net.ble;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.stub.BluetoothStandIn;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the appliances nearby that are not set up yet, over Bluetooth, and sets one up to join the
 * home Wi-Fi; tells its callbacks on the main thread.
 */
public class ConfigManger {
    public static final int STEP_SEND = 1;
    public static final int STEP_JOIN = 2;
    public static final int TOTAL_STEPS = 2;
    private static final ConfigManger INSTANCE = new ConfigManger();
    /**
     * Posted work runs on the main looper, after the task that is currently running there ends,
     * which leaves room for a stop call in between.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<CallBack> callBacks = new ArrayList<>();
    private final List<BleDevice> bleInfoList = new ArrayList<>();
    private final List<String> wifiList = new ArrayList<>();
    private final ConfigBean configBean = new ConfigBean();
    /**
     * Cleared by stopScanBleDevices, so a scan stopped before its posted work runs leaves
     * bleInfoList as it was.
     */
    private boolean scanning;
    private boolean configuring;

    public static ConfigManger getInstance() {
        return INSTANCE;
    }

    public List<CallBack> getCallBacks() {
        return callBacks;
    }

    public void removeAllCallbacks() {
        callBacks.clear();
    }

    public ConfigBean getConfigBean() {
        return configBean;
    }

    public List<BleDevice> getBleInfoList() {
        return bleInfoList;
    }

    /**
     * @return the appliances' own Wi-Fi networks seen nearby; this scan uses Bluetooth only
     */
    public List<String> getWifiList() {
        return wifiList;
    }

    public void startScanBleDevices() {
        // Set before posting, so a stop in between cancels the scan; onBleScanStart is told on the
        // caller's thread before any result.
        scanning = true;
        notifyAll(CallBack::onBleScanStart);
        mainHandler.post(() -> {
            if (!scanning) {
                return;
            }
            bleInfoList.clear();
            // The list is replaced, not merged, so appliances no longer seen drop out.
            bleInfoList.addAll(BluetoothStandIn.scan());
            // Cleared before the callbacks run, so a callback that calls stopScanBleDevices causes
            // no second onBleScanStop.
            scanning = false;
            notifyAll(CallBack::onBleScanDone);
            notifyAll(CallBack::onScanDone);
            notifyAll(CallBack::onBleScanStop);
        });
    }

    public void stopScanBleDevices() {
        // Stopping an idle or finished scan tells no callback.
        if (scanning) {
            scanning = false;
            notifyAll(CallBack::onBleScanStop);
        }
    }

    /**
     * Sends the home Wi-Fi's name and password to the appliance; a wrong password is reported as
     * error 12802.
     */
    public void startConfig(BleDevice appliance) {
        configuring = true;
        // Step 1 of 2 is reported at once, before the appliance is contacted; its Bundle is always
        // empty.
        notifyAll(callBack -> callBack.onStepChanged(STEP_SEND, TOTAL_STEPS, new Bundle()));
        mainHandler.post(() -> {
            if (!configuring) {
                return;
            }
            // Cleared before the outcome is reported, so the attempt is over whichever way it ends
            // and a later stopConfig has nothing to cancel.
            configuring = false;
            // 0 means success; any other value is an error code, turned into a message by
            // describe.
            int error = BluetoothStandIn.configure(appliance, configBean.getRouterSSID(), configBean.getWifiPd());
            if (error == 0) {
                // The configured appliance leaves the scan list, matched by object identity.
                bleInfoList.remove(appliance);
                notifyAll(callBack -> callBack.onStepChanged(STEP_JOIN, TOTAL_STEPS, new Bundle()));
                notifyAll(CallBack::onConfigDone);
            } else {
                MSmartErrorMessage message = new MSmartErrorMessage(error, BluetoothStandIn.describe(error));
                message.getExtras().putBoolean("manualOperation", false);
                // Every callback gets onConfigError before any of them gets onConfigFail.
                notifyAll(callBack -> callBack.onConfigError(message));
                notifyAll(CallBack::onConfigFail);
            }
        });
    }

    public void stopConfig() {
        // Has no effect once the posted set-up has run, and no callback is told of the stop.
        configuring = false;
    }

    private interface Event {
        void tell(CallBack callBack);
    }

    private void notifyAll(Event event) {
        // Iterates over a copy, so a callback may add or remove callbacks, or call
        // removeAllCallbacks, without a ConcurrentModificationException; such changes apply from
        // the next event.
        for (CallBack callBack : new ArrayList<>(callBacks)) {
            event.tell(callBack);
        }
    }
}
