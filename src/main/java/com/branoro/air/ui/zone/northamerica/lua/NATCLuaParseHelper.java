/*
 * Sends JSON commands to a thermostat through TransportManager.sendLua and feeds each reply back
 * into the device's NATCModel. Every public command goes through send. When a reply carries
 * "status", send calls updateModel first and then runs the caller's callback, so callers always
 * see the refreshed model. queryStatus sends an empty command, and the other commands add their
 * own fields. The wind-speed helpers map between the Lua strings and NATCConstant fan indices by
 * position in WIND_SPEEDS.
 */
package com.branoro.air.ui.zone.northamerica.lua;

import android.os.Bundle;

import com.branoro.air.ui.lua.zone.ZoneLuaParseHelper;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.zone.freshair.CmdCallback;
import com.branoro.air.ui.zone.northamerica.NATCConstant;
import com.branoro.air.ui.zone.northamerica.bean.NATCModel;
import com.branoro.air.ui.zone.northamerica.bean.NATCScheduleListBean;
import com.branoro.air.ui.zone.northamerica.bean.PresetBean;
import com.branoro.air.ui.zone.northamerica.bean.VacationBean;
import com.branoro.api.TransportManager;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The thermostat's Lua JSON commands and replies. Every reply carries the thermostat's status,
 * which updates the device's model.
 */
public class NATCLuaParseHelper {
    private static final String TAG = "NATCLuaParseHelper";
    private static final Gson GSON = new Gson();
    /**
     * The order is the mapping: index i stands for FAN_LOW_INDEX + i, so reordering or inserting
     * entries changes which fan speed each string means.
     */
    private static final String[] WIND_SPEEDS = {"low", "medium", "high", "auto"};

    /**
     * Matches by position, so "medium" gives FAN_LOW_INDEX + 1. Null or unknown strings match
     * nothing and fall back to FAN_AUTO_INDEX.
     */
    public static int convertWindSpeedToModel(String windSpeed) {
        for (int i = 0; i < WIND_SPEEDS.length; i++) {
            if (WIND_SPEEDS[i].equals(windSpeed)) {
                return NATCConstant.FAN_LOW_INDEX + i;
            }
        }
        return NATCConstant.FAN_AUTO_INDEX;
    }

    /**
     * The inverse of convertWindSpeedToModel: FAN_LOW_INDEX + 2 gives "high". Any index outside 0
     * to 3 gives "auto".
     */
    public static String covertWindSpeedToLua(int fanSpeed) {
        int index = fanSpeed - NATCConstant.FAN_LOW_INDEX;
        return index >= 0 && index < WIND_SPEEDS.length ? WIND_SPEEDS[index] : "auto";
    }

    public static void queryStatus(Device device) {
        // Without a listener the reply still refreshes the model through send.
        queryStatus(device, null);
    }

    public static void queryStatus(Device device, ZoneLuaParseHelper.RequestListener listener) {
        // An empty command serves as the status query; the reply's status is what updates the
        // model.
        send(device, new JsonObject(), new MSmartDataCallback<JsonObject>() {
            @Override
            public void onComplete(JsonObject reply) {
                if (listener != null) {
                    // Always reports 0; the actual result is in the model.
                    listener.onSuccess(0);
                }
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                // Errors are logged even when a listener is given, and passed on to it when
                // present.
                L.e(TAG, device.getDeviceId() + " " + errorMessage);
                if (listener != null) {
                    listener.onError(errorMessage.getErrorMessage());
                }
            }
        });
    }

    /**
     * Asks the thermostat for its firmware and display versions, which go into its model.
     */
    public static void queryVersionInfo(Device device, ZoneLuaParseHelper.RequestListener listener) {
        JsonObject command = new JsonObject();
        command.addProperty("query_type", "version");
        // The listener must not be null here, as both callbacks call it directly.
        send(device, command, new MSmartDataCallback<JsonObject>() {
            @Override
            public void onComplete(JsonObject reply) {
                JsonObject version = reply.getAsJsonObject("version");
                // The versions are stored only when the device already holds a NATCModel. The
                // listener is told of success either way.
                if (device.getStatus() instanceof NATCModel) {
                    ((NATCModel) device.getStatus()).setFirmwareVersion(version.get("firmware").getAsString());
                    ((NATCModel) device.getStatus()).setLcdVersion(version.get("lcd").getAsString());
                }
                listener.onSuccess(0);
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                listener.onError(errorMessage.getErrorMessage());
            }
        });
    }

    /**
     * Stores a vacation on the thermostat: a new one when it has no index yet, else the one of its
     * index. Its set points are in the unit given.
     */
    public static void updateVacation(Device device, VacationBean vacation, boolean isCelsius,
                                      ZoneLuaParseHelper.RequestListener listener) {
        // The vacation is serialized by its field names, and temperature_unit is added as 0 for
        // Celsius or 1 for Fahrenheit. The command sent is {"vacation": {..., "temperature_unit":
        // 0 or 1}}.
        JsonObject payload = GSON.toJsonTree(vacation).getAsJsonObject();
        payload.addProperty("temperature_unit", isCelsius ? 0 : 1);
        JsonObject command = new JsonObject();
        command.add("vacation", payload);
        send(device, command, new MSmartDataCallback<JsonObject>() {
            @Override
            public void onComplete(JsonObject reply) {
                listener.onSuccess(0);
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                listener.onError(errorMessage.getErrorMessage());
            }
        });
    }

    public static void control(NATCModel model, String json) {
        // With no callback, a reply only updates the model and errors are only logged.
        control(model, json, null, null);
    }

    public static void control(NATCModel model, String json, Object extra, CmdCallback<Bundle> callback) {
        // json must be a JSON object text. Gson throws on malformed text, or when the text is
        // valid JSON but not an object.
        send(model.getDevice(), JsonParser.parseString(json).getAsJsonObject(), new MSmartDataCallback<JsonObject>() {
            @Override
            public void onComplete(JsonObject reply) {
                if (callback != null) {
                    Bundle bundle = new Bundle();
                    // The whole reply goes back as a string under the "data" key.
                    bundle.putString("data", reply.toString());
                    callback.onData(bundle);
                }
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                if (callback != null) {
                    callback.onError(errorMessage);
                } else {
                    L.e(TAG, model.getDeviceApplianceId() + " " + errorMessage);
                }
            }
        });
    }

    private static void send(Device device, JsonObject command, MSmartDataCallback<JsonObject> callback) {
        // The id is taken before the command leaves and travels with it, so the model is stamped
        // with this request when its reply arrives.
        long requestId = CmdCallback.getTimeStamp4Request();
        TransportManager.getInstance().sendLua(device.getDeviceId(), command, new MSmartDataCallback<JsonObject>() {
            @Override
            public void onComplete(JsonObject reply) {
                // The model is updated before the caller's callback runs, so callbacks read the
                // new state. Replies without "status" leave the model untouched.
                if (reply.has("status")) {
                    updateModel(device, reply, requestId);
                }
                callback.onComplete(reply);
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                // Failures go straight to the caller and never touch the model.
                callback.onError(errorMessage);
            }
        });
    }

    /**
     * Reads the status into the device's model, so that a reply older than the model's last
     * command does not redraw the screens.
     */
    private static void updateModel(Device device, JsonObject reply, long requestId) {
        // Reuses the device's existing model so that state not in this reply survives; a fresh
        // model is made only when the device holds none.
        NATCModel model = device.getStatus() instanceof NATCModel ? (NATCModel) device.getStatus() : new NATCModel();
        model.setDevice(device);
        model.setDeviceApplianceId(device.getDeviceId());
        model.setDeviceSN(device.getApplianceInfo().getSn());
        model.setDeviceSubType(device.getApplianceInfo().getSubType());
        NATCStatus status = GSON.fromJson(reply, NATCStatus.class);
        model.initZoneModel(status);
        model.setErrorMsg(status.getStatus().getError_msg());
        model.setCacheQueryRequestId(requestId);
        // Each list is replaced only when its key is in the reply; an absent key keeps the
        // previous list, while an empty array clears it.
        if (reply.has("vacations")) {
            model.setVacationListData(GSON.fromJson(reply.get("vacations"), new TypeToken<List<VacationBean>>() {
            }.getType()));
        }
        if (reply.has("schedules")) {
            model.setScheduleListData(GSON.fromJson(reply.get("schedules"), new TypeToken<List<NATCScheduleListBean>>() {
            }.getType()));
        }
        if (reply.has("presets")) {
            model.setPresetListData(GSON.fromJson(reply.get("presets"), new TypeToken<List<PresetBean>>() {
            }.getType()));
        }
        // The model is attached to the device only after every field and list is filled in.
        device.setStatus(model, true);
    }
}
