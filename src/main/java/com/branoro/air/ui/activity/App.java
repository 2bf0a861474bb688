/*
 * Keeps the app-wide singleton, the signed-in user and the device list, and routes device frames
 * from the transport to the matching Device. At start-up it registers itself as the transport's
 * data listener, then asks the cloud for the user and for the appliance list. Each list reply
 * rebuilds deviceList, reusing existing Device objects by appliance id, then queries every online
 * device. Incoming frames enter through onStatus, which looks the device up by its numeric id
 * turned into a string and hands it the frame.
 */
package com.branoro.air.ui.activity;

import android.app.Application;
import android.os.Bundle;

import com.branoro.api.TransportManager;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.api.model.UserInfo;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.basic.utils.ActivityStackHelper;
import com.branoro.cons.Content;
import com.branoro.cons.DeviceTypeCacheHelper;
import com.branoro.iot.msmart.listener.DataListener;
import com.branoro.iot.msmart.network.NetworkMonitor;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: the user's devices from the cloud's device list, and the current device.
 */
public class App extends Application implements DataListener {
    private static final String TAG = "App";
    private static App instance;
    /**
     * Changed in place and never replaced, so the list that getDeviceList hands out keeps showing
     * the current devices.
     */
    private final List<Device> deviceList = new ArrayList<>();
    private Device currentDevice;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getInstance works for everything started from here on; it is null until
        // onCreate runs.
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityStackHelper());
        new NetworkMonitor(this).start();
        // Registered before the first list request, so frames answering the status queries that
        // the request triggers reach onStatus.
        TransportManager.getInstance().setDataListener(this);
        updateUserInfo();
        // A null callback, because start-up only fills the list; screens read the result later
        // through getDeviceList.
        updateSDKDeviceList(null);
    }

    /**
     * Gets the signed-in user from the cloud.
     */
    public void updateUserInfo() {
        TransportManager.getInstance().call("/v1/user/info", new JsonObject(), new MSmartDataCallback<JsonElement>() {
            @Override
            public void onComplete(JsonElement result) {
                // Kept in the shared Content holder rather than in App; a failed request only
                // logs, so the previous value stays.
                Content.userInfo = new Gson().fromJson(result, UserInfo.class);
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                L.e(TAG, "user info: " + errorMessage);
            }
        });
    }

    public List<Device> getDeviceList() {
        return deviceList;
    }

    /**
     * Builds a fresh list in deviceList order on each call, so changing it does not touch App's
     * devices.
     */
    public List<ApplianceInfo> getDeviceInfos() {
        List<ApplianceInfo> infos = new ArrayList<>();
        for (Device device : deviceList) {
            infos.add(device.getApplianceInfo());
        }
        return infos;
    }

    public Device getCurrentDevice() {
        return currentDevice;
    }

    public void setCurrentDevice(Device device) {
        currentDevice = device;
        // Keeps Content.currDevice on the same appliance as currentDevice; passing null clears
        // both.
        Content.currDevice = device == null ? null : device.getApplianceInfo();
    }

    public Device getDeviceById(String deviceId) {
        for (Device device : deviceList) {
            // A linear search in which the first device whose id equals the argument wins; null is
            // returned when none does.
            if (device.getDeviceId().equals(deviceId)) {
                return device;
            }
        }
        return null;
    }

    public void removeDeviceById(String deviceId) {
        // For an unknown id getDeviceById gives null, and remove(null) then changes nothing,
        // because the list is only ever filled with real devices.
        deviceList.remove(getDeviceById(deviceId));
    }

    /**
     * Gets the device list from the cloud, keeps the Device of each appliance that stays, and asks
     * every online device for its status and capabilities.
     */
    public void updateSDKDeviceList(MSmartDataCallback<List<Bundle>> callback) {
        TransportManager.getInstance().call("/v1/appliance/list/get", new JsonObject(), new MSmartDataCallback<JsonElement>() {
            @Override
            public void onComplete(JsonElement result) {
                // bundles carries each raw list entry as JSON under "data", in the cloud's order,
                // for the caller; devices becomes the new list.
                List<Bundle> bundles = new ArrayList<>();
                List<Device> devices = new ArrayList<>();
                Gson gson = new Gson();
                for (JsonElement element : result.getAsJsonObject().getAsJsonArray("list")) {
                    ApplianceInfo info = gson.fromJson(element, ApplianceInfo.class);
                    // Reusing the existing Device keeps what it already holds and only swaps in
                    // the fresh ApplianceInfo.
                    Device device = getDeviceById(info.getApplianceId());
                    if (device == null) {
                        device = new Device(info);
                    } else {
                        device.setApplianceInfo(info);
                    }
                    // Records appliances of type 0x44 (case ignored) with the thermostat subtype
                    // in DeviceTypeCacheHelper; HomeActivity reads this record to choose the
                    // thermostat screen.
                    if ("0x44".equalsIgnoreCase(info.getType()) && DeviceTypeCacheHelper.THERMOSTAT_SUB_TYPE.equals(info.getSubType())) {
                        DeviceTypeCacheHelper.putRecord(info.getApplianceId(), DeviceTypeCacheHelper.TYPE_THERMOSTAT);
                    }
                    devices.add(device);
                    Bundle bundle = new Bundle();
                    bundle.putString("data", element.toString());
                    bundles.add(bundle);
                }
                // Swapped in only after the whole reply has been read, so a reply that throws
                // partway leaves the old list. Devices missing from the reply are dropped here.
                deviceList.clear();
                deviceList.addAll(devices);
                for (Device device : deviceList) {
                    // Offline devices get no queries. Online ones are asked for status and B5
                    // data, and 0xAC ones for B1 status as well; the answers come back through
                    // onStatus.
                    if (device.isOnline()) {
                        device.queryStatus();
                        device.queryB5Data();
                        if ("0xAC".equalsIgnoreCase(device.getType())) {
                            device.queryStatusDataB1();
                        }
                    }
                }
                // Called only after deviceList has been replaced, so a caller that refreshes from
                // getDeviceList sees the new list.
                if (callback != null) {
                    callback.onComplete(bundles);
                }
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                L.e(TAG, "device list: " + errorMessage);
                if (callback != null) {
                    callback.onError(errorMessage);
                }
            }
        });
    }

    @Override
    public void onStatus(int deviceId, byte[] status) {
        // The transport's int id is turned into the string form that getDeviceId uses. Frames for
        // devices not in the list are dropped without a log.
        Device device = getDeviceById(String.valueOf(deviceId));
        // Only a frame that the device's onFrame rejects reaches the log.
        if (device != null && !device.onFrame(status)) {
            onError(deviceId, status);
        }
    }

    @Override
    public void onData(int deviceId, byte[] data) {
        // Data frames take exactly the same path as status frames.
        onStatus(deviceId, data);
    }

    @Override
    public void onError(int deviceId, byte[] data) {
        L.e(TAG, deviceId + " sent a frame that could not be read: " + TransportManager.toHex(data));
    }
}
