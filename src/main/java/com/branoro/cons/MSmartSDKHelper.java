/*
 * Offers account-level appliance operations through one shared UserDeviceManager, which posts JSON
 * bodies to cloud paths through TransportManager.call. Its private call turns the data callback
 * into an MSmartCallback. A reply with errCode "0" becomes onComplete with its result dropped, and
 * any failure is passed on unchanged. Both outcomes run on the main thread.
 */
package com.branoro.cons;

import com.branoro.api.TransportManager;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class MSmartSDKHelper {
    /**
     * Built once when the class loads; the manager holds no state of its own.
     */
    private static final UserDeviceManager USER_DEVICE_MANAGER = new UserDeviceManager();

    public static UserDeviceManager getUserDeviceManager() {
        return USER_DEVICE_MANAGER;
    }

    /**
     * The cloud's record of the user's appliances.
     */
    public static class UserDeviceManager {

        public void modifyDeviceInfo(String applianceId, String name, String description, MSmartCallback callback) {
            JsonObject body = new JsonObject();
            body.addProperty("applianceId", applianceId);
            body.addProperty("name", name);
            // The description is sent under the key "des".
            body.addProperty("des", description);
            call("/v1/appliance/info/modify", body, callback);
        }

        public void deleteDevice(String applianceId, MSmartCallback callback) {
            JsonObject body = new JsonObject();
            body.addProperty("applianceId", applianceId);
            call("/v1/appliance/delete", body, callback);
        }

        private void call(String path, JsonObject body, MSmartCallback callback) {
            TransportManager.getInstance().call(path, body, new MSmartDataCallback<JsonElement>() {
                @Override
                public void onComplete(JsonElement data) {
                    // The cloud's result is ignored; callers learn only that the call succeeded.
                    callback.onComplete();
                }

                @Override
                public void onError(MSmartErrorMessage errorMessage) {
                    callback.onError(errorMessage);
                }
            });
        }
    }
}
