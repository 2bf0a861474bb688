/*
 * Sends Lua JSON commands to a zone controller through TransportManager and folds each reply into
 * the Device. Status queries and commands both go through send(): an empty JsonObject is a query.
 * Either way, the reply's "status" is parsed into a ZoneControllerModel, stamped with the request
 * id and set on the device before the optional listener hears. queryB5 takes its own path: it
 * parses the whole reply as ZoneB5Status into an NATCB5Model, and on failure it clears the
 * device's B5-sent flag.
 */
package com.branoro.air.ui.lua.zone;

import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.zone.bean.ZoneControllerModel;
import com.branoro.air.ui.zone.freshair.CmdCallback;
import com.branoro.air.ui.zone.northamerica.bean.NATCB5Model;
import com.branoro.api.TransportManager;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * The zone controller's Lua JSON commands and replies.
 */
public class ZoneLuaParseHelper {
    private static final String TAG = "ZoneLuaParseHelper";
    /**
     * One Gson instance serves every reply parse in this helper.
     */
    static final Gson GSON = new Gson();

    /**
     * onSuccess receives the id taken when the request was sent, the same id stored on the model
     * as its cache query request id.
     */
    public interface RequestListener {
        void onSuccess(long messageId);

        void onError(String msg);
    }

    public static boolean covertPowerToModel(String power) {
        return "on".equals(power);
    }

    public static String covertPowerToLua(boolean on) {
        return on ? "on" : "off";
    }

    public static void queryStatus(Device device) {
        send(device, new JsonObject(), null);
    }

    /**
     * Asks the zone controller for its status with its zones; the listener hears when the device
     * has them.
     */
    public static void fetchZoneListData(Device device, RequestListener listener) {
        send(device, new JsonObject(), listener);
    }

    public static void controlPower(Device device, boolean on) {
        JsonObject command = new JsonObject();
        command.addProperty("power", covertPowerToLua(on));
        send(device, command, null);
    }

    /**
     * Sends a command, or asks for the status with an empty one; the status in the reply becomes
     * the device's.
     */
    public static void send(Device device, JsonObject command, RequestListener listener) {
        // The id is taken before sending, so it marks when this request left, not when its reply
        // arrived; the callback captures it for both the model and the listener.
        long requestId = CmdCallback.getTimeStamp4Request();
        TransportManager.getInstance().sendLua(device.getDeviceId(), command, new MSmartDataCallback<JsonObject>() {
            @Override
            public void onComplete(JsonObject reply) {
                // Only the "status" member of the reply is parsed; any other keys are ignored.
                ZoneControllerModel model = GSON.fromJson(reply.get("status"), ZoneControllerModel.class);
                model.setDevice(device);
                model.setCacheQueryRequestId(requestId);
                device.setStatus(model, true);
                // queryStatus and controlPower pass a null listener, so for them the reply only
                // updates the device.
                if (listener != null) {
                    listener.onSuccess(requestId);
                }
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                // Errors are always logged with the device id, whether or not a listener is set.
                L.e(TAG, device.getDeviceId() + " " + errorMessage);
                if (listener != null) {
                    listener.onError(errorMessage.getErrorMessage());
                }
            }
        });
    }

    /**
     * Asks a 0x44 appliance what it can do.
     */
    public static void queryB5(Device device) {
        JsonObject command = new JsonObject();
        command.addProperty("query_type", "b5");
        TransportManager.getInstance().sendLua(device.getDeviceId(), command, new MSmartDataCallback<JsonObject>() {
            @Override
            public void onComplete(JsonObject reply) {
                // Here the whole reply is parsed, not its "status" member, because ZoneB5Status
                // itself holds the "status" object.
                device.setB5(new NATCB5Model(GSON.fromJson(reply, ZoneB5Status.class)));
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                // Clearing the flag on failure means the device no longer counts the B5 query as
                // sent.
                device.setCmdB5Send(false);
                L.e(TAG, device.getDeviceId() + " " + errorMessage);
            }
        });
    }
}
