/*
 * Asks the cloud for a device's time zone by posting its appliance id, then parses the result into
 * a TimeZoneBean. On success the listener gets both a display string, built from the offset and
 * the zone id, and the bean itself; on failure it gets only the error message.
 */
package com.branoro.air.ui.timezonelist;

import com.branoro.api.TransportManager;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class DeviceTimeZoneHelper {

    public interface GetUpdateTimeZoneListener {
        void onSuccess(String display, TimeZoneBean bean);

        void onError(String errorMsg);
    }

    /**
     * Gets the device's time zone from the cloud; it is shown as "(GMT-05:00) America/New_York".
     */
    public static void getDeviceTimeZone(String deviceId, GetUpdateTimeZoneListener listener) {
        JsonObject body = new JsonObject();
        body.addProperty("applianceId", deviceId);
        TransportManager.getInstance().call("/v1/appliance/timezone/get", body, new MSmartDataCallback<JsonElement>() {
            @Override
            public void onComplete(JsonElement result) {
                // A new Gson is made on each call; the result's timeZone and offset keys fill the
                // bean.
                TimeZoneBean bean = new Gson().fromJson(result, TimeZoneBean.class);
                // With offset "-05:00" and zone "America/New_York" this gives "(GMT-05:00)
                // America/New_York", so the offset must carry its own sign.
                listener.onSuccess("(GMT" + bean.getOffset() + ") " + bean.getTimeZone(), bean);
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                listener.onError(errorMessage.getErrorMessage());
            }
        });
    }
}
