/*
 * Passes a cloud request unchanged to the shared TransportManager instance, so callers need no
 * handle on the transport of their own.
 */
package com.branoro.ac.oversea.tools;

import android.os.Bundle;

import com.branoro.api.TransportManager;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;

public class RequestUtils {

    /**
     * A request to the cloud service; its reply reaches the callback as the Bundle's "data".
     */
    public static void request(String path, String json, MSmartDataCallback<Bundle> callback) {
        TransportManager.getInstance().request(path, json, callback);
    }
}
