/*
 * Every cloud request and appliance command goes through CloudStandIn.call, and each reply is
 * posted to its callback on the main thread. request is the base: it runs the call on the caller's
 * thread, wraps the raw reply in a Bundle under "data", and posts the result. call decodes that
 * reply and sends errCode "0" to onComplete with "result" and any other code to onError. sendData
 * and sendLua are built on call, and sendData hex-encodes frames and also passes replies to the
 * shared DataListener. executeRequest only unwraps a serviceUrl before handing off to request.
 */
package com.branoro.api;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.branoro.iot.msmart.listener.DataListener;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.stub.CloudStandIn;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Everything that leaves the phone: cloud requests, and commands to the appliances, which the cloud
 * passes on. It all goes through one seam, {@link CloudStandIn#call(String, String)}, and every
 * reply reaches its callback on the main thread.
 */
public class TransportManager {
    /**
     * The one errCode that call treats as success; any other errCode becomes an onError.
     */
    public static final String OK = "0";
    /**
     * A single instance is built when the class loads, so a listener set through getInstance is
     * shared by every caller.
     */
    private static final TransportManager INSTANCE = new TransportManager();
    /**
     * Bound to the main looper, so every callback that request posts runs on the UI thread,
     * whatever thread made the request.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Only sendData reads this; while it is null, status frames go to the callback alone.
     */
    private DataListener dataListener;

    public static TransportManager getInstance() {
        return INSTANCE;
    }

    /**
     * Appliances' status frames are handed to this listener.
     */
    public void setDataListener(DataListener dataListener) {
        this.dataListener = dataListener;
    }

    /**
     * A cloud request whose reply, errCode and all, reaches the callback as the Bundle's "data".
     */
    public void request(String path, String body, MSmartDataCallback<Bundle> callback) {
        String reply;
        // The call runs on the caller's thread, so a slow reply blocks that thread; only the
        // callback is moved to the main thread.
        try {
            reply = CloudStandIn.call(path, body);
        } catch (RuntimeException e) {
            // A RuntimeException becomes error code -1 with the exception's message;
            // String.valueOf turns a null message into the text "null".
            mainHandler.post(() -> callback.onError(new MSmartErrorMessage(-1, String.valueOf(e.getMessage()))));
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("data", reply);
        // The reply is passed on untouched, so an errCode other than "0" still arrives as
        // onComplete; call is the layer that separates success from failure.
        mainHandler.post(() -> callback.onComplete(bundle));
    }

    /**
     * A cloud request addressed as the app's older calls do: the url is {"serviceUrl": path}. The
     * reply reaches the callback as the Bundle's "data".
     */
    public void executeRequest(String type, String url, String body, MSmartDataCallback<Bundle> callback) {
        // Example: url {"serviceUrl":"/v1/x"} sends to path "/v1/x"; type is not used.
        request(JsonParser.parseString(url).getAsJsonObject().get("serviceUrl").getAsString(), body, callback);
    }

    /**
     * A cloud request whose "result" reaches the callback, or whose errMsg reaches onError when its
     * errCode is not "0".
     */
    public void call(String path, JsonObject body, MSmartDataCallback<JsonElement> callback) {
        request(path, body.toString(), new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                JsonObject reply = JsonParser.parseString(bundle.getString("data")).getAsJsonObject();
                String errCode = reply.get("errCode").getAsString();
                if (OK.equals(errCode)) {
                    callback.onComplete(reply.get("result"));
                } else {
                    // Example: errCode "1004" with errMsg "busy" reaches onError as code 1004 with
                    // message "busy".
                    callback.onError(new MSmartErrorMessage(Integer.parseInt(errCode), reply.get("errMsg").getAsString()));
                }
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                // Transport failures from request, such as code -1, are passed on unchanged.
                callback.onError(errorMessage);
            }
        });
    }

    /**
     * Sends a frame to a byte-protocol appliance; its reply goes to the data listener, then to the
     * callback, if any.
     */
    public void sendData(String applianceId, byte[] frame, MSmartDataCallback<byte[]> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("applianceId", applianceId);
        // The frame travels under "order" as lowercase hex, two digits per byte.
        body.addProperty("order", toHex(frame));
        call("/v1/appliance/transparent/send", body, new MSmartDataCallback<JsonElement>() {
            @Override
            public void onComplete(JsonElement result) {
                byte[] reply = fromHex(result.getAsJsonObject().get("reply").getAsString());
                if (dataListener != null) {
                    // The listener sees the frame before the callback; applianceId is parsed as a
                    // decimal int here, so this path expects numeric ids.
                    dataListener.onStatus(Integer.parseInt(applianceId), reply);
                }
                if (callback != null) {
                    callback.onComplete(reply);
                }
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                // Errors never reach the data listener, and with a null callback nothing is told.
                if (callback != null) {
                    callback.onError(errorMessage);
                }
            }
        });
    }

    /**
     * Sends a Lua JSON command to a 0x44 appliance; an empty command asks for its status. The
     * appliance's reply reaches the callback.
     */
    public void sendLua(String applianceId, JsonObject command, MSmartDataCallback<JsonObject> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("applianceId", applianceId);
        body.add("command", command);
        call("/v1/appliance/lua/send", body, new MSmartDataCallback<JsonElement>() {
            @Override
            public void onComplete(JsonElement result) {
                callback.onComplete(result.getAsJsonObject());
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
    }

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        // b & 0xFF maps the signed byte to 0..255 so %02x gives two digits: -1 becomes "ff" and 10
        // becomes "0a". An empty array gives "".
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    public static byte[] fromHex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Example: "0aff" gives bytes 10 and -1. With an odd length the last character is
            // ignored, and a pair that is not hex throws NumberFormatException.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
