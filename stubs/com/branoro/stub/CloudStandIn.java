package com.branoro.stub;

import com.branoro.api.TransportManager;
import com.branoro.api.command.B1Status;
import com.branoro.api.command.DeHumiFunctions;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.command.dehumidificator.DeHumidification;
import com.branoro.api.command.waterheater.WHStatusModel;
import com.branoro.bean.base.DeviceBean;
import com.branoro.bean.command.CmdB5;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Map;

/**
 * Stand-in for the cloud service (this machine has no server): the signed-in account with its
 * appliances, which it passes commands on to. Every reply is computed from the account's state and
 * the request: {"errCode":"0","result":...}, or an errCode and errMsg.
 */
public final class CloudStandIn {
    public static final String AC_ID = "1001";
    public static final String DEHUMIDIFIER_ID = "1002";
    public static final String DM_ID = "1003";
    public static final String WATER_HEATER_ID = "1004";
    public static final String HEAT_PUMP_ID = "1005";
    public static final String THERMOSTAT_ID = "1006";
    public static final String ZONE_CONTROLLER_ID = "1007";
    public static final String FRESH_AIR_ID = "1008";
    public static final String OFFLINE_AC_ID = "1009";
    private static final Map<String, Appliance> APPLIANCES = new LinkedHashMap<>();
    /**
     * The parameters that the device check reads, by check group.
     */
    private static final String[][] CHECK_GROUPS = {
            {"indoor_temperature_sensor", "outdoor_temperature_sensor", "coil_temperature_sensor"},
            {"compressor", "indoor_fan", "outdoor_fan"},
            {"communication", "eeprom"}};
    public static String userId;
    /**
     * False while the phone cannot reach the cloud service.
     */
    public static boolean reachable;
    /**
     * The account's country code.
     */
    public static String region;

    static {
        reset();
    }

    private CloudStandIn() {
    }

    /**
     * Puts the account back to its first state: one appliance of each kind and one offline.
     */
    public static void reset() {
        BluetoothStandIn.reset();
        APPLIANCES.clear();
        reachable = true;
        userId = "20001";
        region = "US";
        DeviceStatus ac = acStatus(1, 2, 24, 26);
        CmdB5 acB5 = new CmdB5();
        acB5.isHavePoint = true;
        acB5.auto_adjust_down_temp = 17;
        acB5.auto_adjust_up_temp = 30;
        acB5.hot_adjust_down_temp = 17;
        acB5.hot_adjust_up_temp = 30;
        acB5.cool_adjust_down_temp = 17;
        acB5.cool_adjust_up_temp = 30;
        ByteAppliance livingRoom = new ByteAppliance(AC_ID, "Living room AC", "0xAC", "1", ac, acB5);
        livingRoom.b1 = new B1Status();
        livingRoom.b1.rangeControlDownLimit = 2 * 20;
        livingRoom.b1.rangeControlUpLimit = 2 * 28;
        add(livingRoom);
        add(new ByteAppliance(DEHUMIDIFIER_ID, "Basement dehumidifier", "0xA1", "0",
                frame(new DeHumidification(), 0xC0, 1, 1, 50, 62), new DeHumiFunctions()));
        add(new ByteAppliance(DM_ID, "Bedroom cube", "0xA1", "1",
                frame(new DeHumidification(), 0xC0, 1, 3, 45, 58), new DeHumiFunctions()));
        add(new ByteAppliance(WATER_HEATER_ID, "Water heater", "0xCD", "1",
                frame(new WHStatusModel(), 0xC0, 1, 3, 50, 42, 0, 0), null));
        DeviceStatus heatPump = acStatus(1, 4, 35, 20);
        heatPump.atwDhwSetTemperature = 48;
        add(new ByteAppliance(HEAT_PUMP_ID, "Heat pump", "0xC3", "1", heatPump, acB5));
        add(thermostat());
        add(zoneController());
        add(new ByteAppliance(FRESH_AIR_ID, "Fresh air", "0x4F", "1", acStatus(0, 0, 0, 22), acB5));
        Appliance offline = new ByteAppliance(OFFLINE_AC_ID, "Garage AC", "0xAC", "1", acStatus(0, 2, 24, 20), acB5);
        offline.online = false;
        add(offline);
    }

    private static DeviceStatus acStatus(int power, int mode, int setTemperature, int indoor) {
        DeviceStatus status = new DeviceStatus();
        status.powerStatus = power;
        status.mode = mode;
        status.setTemperature = setTemperature;
        status.indoor_temp = indoor;
        return status;
    }

    private static DeviceBean frame(DeviceBean model, int... bytes) {
        byte[] frame = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            frame[i] = (byte) bytes[i];
        }
        return model.getDeviceBean(frame);
    }

    private static ThermostatStandIn thermostat() {
        JsonObject s = new JsonObject();
        s.addProperty("error_msg", "");
        s.addProperty("power", "on");
        s.addProperty("mode", 2);
        s.addProperty("wind_speed", "auto");
        s.addProperty("ptc", "off");
        s.addProperty("temperature_unit", 1);
        s.addProperty("hour_clock", 1);
        s.addProperty("temperature", 74);
        s.addProperty("control_function_set_temperature_upper_limit", 76);
        s.addProperty("control_function_set_temperature_lower_limit", 68);
        s.addProperty("deadband_range", 2);
        s.addProperty("screen_temperature_sensor_value", 72);
        s.addProperty("screen_humidity_sensor_value", 45);
        s.addProperty("min_cool_value", 60);
        s.addProperty("max_heat_value", 86);
        s.addProperty("current_execute_weekly_time_index", 255);
        s.addProperty("wait_execute_weekly_time_index", 255);
        s.addProperty("current_execute_vacation_index", 255);
        s.addProperty("current_quick_change_scene", 0);
        s.addProperty("reach_temp_stop_fan", 0);
        for (String field : new String[]{"ptc_tag", "temperature_zone_status", "temperature_zone_range_switch",
                "separate_ptc_mode_switch", "smart_dry_tag", "smart_dry_switch", "indoor_fan_run_status",
                "outdoor_compressor_operating_status", "auto_mode_actual_operating_status", "history_setting_mode",
                "communication_type_tag", "support_mode_ptc", "ptc_type", "zero_cross_prompt"}) {
            s.addProperty(field, 0);
        }
        for (String mode : new String[]{"auto", "heat", "cool", "fan", "urgency_heat", "off"}) {
            s.addProperty("support_mode_" + mode, 1);
        }
        ThermostatStandIn thermostat = new ThermostatStandIn(THERMOSTAT_ID, "Hall thermostat", "3", s, b5());
        thermostat.addPreset("0", 2, 74, 68);
        thermostat.addPreset("1", 2, 82, 60);
        thermostat.addPreset("2", 4, 78, 64);
        thermostat.addSchedule(0, 0, 6, 0, "Wake");
        thermostat.addSchedule(1, 0, 22, 0, "Sleep");
        return thermostat;
    }

    private static ZoneControllerStandIn zoneController() {
        JsonObject s = new JsonObject();
        s.addProperty("power", "on");
        s.addProperty("mode", 4);
        s.addProperty("temperature_unit", 0);
        s.addProperty("indoor_temperature", 21.5);
        s.addProperty("temperature", 23);
        return new ZoneControllerStandIn(ZONE_CONTROLLER_ID, "Zone controller", "2", s, b5(), "Living room", "Kitchen", "Bedroom");
    }

    private static JsonObject b5() {
        JsonObject b5 = new JsonObject();
        b5.addProperty("eco_select", 1);
        b5.addProperty("point_temperature_function_select", 0);
        return b5;
    }

    private static void add(Appliance appliance) {
        APPLIANCES.put(appliance.applianceId, appliance);
    }

    /**
     * Puts an appliance into the account, as its set-up does.
     */
    public static void addAppliance(Appliance appliance) {
        add(appliance);
    }

    /**
     * @return an id that no appliance of the account has
     */
    static String nextApplianceId() {
        int id = 1001;
        while (APPLIANCES.containsKey(String.valueOf(id))) {
            id++;
        }
        return String.valueOf(id);
    }

    /**
     * Takes an appliance out of the account, as another phone of the user's would.
     */
    public static void remove(String applianceId) {
        APPLIANCES.remove(applianceId);
    }

    public static Appliance appliance(String applianceId) {
        return APPLIANCES.get(applianceId);
    }

    /**
     * The seam: one request of the app to the cloud.
     */
    public static String call(String path, String body) {
        if (!reachable) {
            throw new IllegalStateException("The cloud service cannot be reached");
        }
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        switch (path) {
            case "/v1/appliance/list/get":
                JsonArray list = new JsonArray();
                for (Appliance appliance : APPLIANCES.values()) {
                    list.add(appliance.info());
                }
                JsonObject result = new JsonObject();
                result.add("list", list);
                return ok(result);
            case "/v1/user/info":
                JsonObject user = new JsonObject();
                user.addProperty("id", userId);
                user.addProperty("region", region);
                return ok(user);
            case "/orac-check/gcheck/gid/list":
                return checkGroups(request);
            case "/orac-check/gcheck/check/singleGroup":
                return checkGroup(request);
            case "/v1/appliance/timezone/get":
                Appliance located = APPLIANCES.get(string(request, "applianceId"));
                if (located == null) {
                    return error("1301", "unknown appliance");
                }
                TimeZone zone = TimeZone.getTimeZone(located.timeZone);
                int minutes = zone.getRawOffset() / 60000;
                JsonObject timeZone = new JsonObject();
                timeZone.addProperty("timeZone", located.timeZone);
                timeZone.addProperty("offset", String.format(Locale.US, "%s%02d:%02d", minutes < 0 ? "-" : "+",
                        Math.abs(minutes) / 60, Math.abs(minutes) % 60));
                return ok(timeZone);
            case "/orac-airapp/lbs/setDeviceConfig":
                Appliance fenced = APPLIANCES.get(string(request, "applianceId"));
                if (fenced == null || !userId.equals(string(request, "userId"))) {
                    return error("1301", "unknown appliance");
                }
                fenced.geofence = request;
                return ok(new JsonObject());
            case "/orac-airapp/lbs/execute":
                return lbsExecute(request);
            case "/v1/appliance/info/modify":
                return modify(request);
            case "/v1/appliance/delete":
                Appliance deleted = APPLIANCES.get(string(request, "applianceId"));
                if (deleted == null) {
                    return error("1301", "unknown appliance");
                }
                APPLIANCES.remove(deleted.applianceId);
                return ok(new JsonObject());
            case "/v1/appliance/transparent/send":
                return transparent(request);
            case "/v1/appliance/lua/send":
                return lua(request);
            default:
                return error("1404", "unknown service " + path);
        }
    }

    private static String string(JsonObject request, String key) {
        return request.has(key) && !request.get(key).isJsonNull() ? request.get(key).getAsString() : null;
    }

    private static String checkGroups(JsonObject request) {
        Appliance appliance = reachable(request);
        if (appliance == null) {
            return unreachable(request);
        }
        JsonArray groups = new JsonArray();
        for (int i = 1; i <= CHECK_GROUPS.length; i++) {
            groups.add(i);
        }
        JsonObject result = new JsonObject();
        result.add("groupList", groups);
        return ok(result);
    }

    /**
     * One group's results: "0" for a normal parameter, else the fault put into the appliance.
     */
    private static String checkGroup(JsonObject request) {
        Appliance appliance = reachable(request);
        if (appliance == null) {
            return unreachable(request);
        }
        int group = Integer.parseInt(string(request, "groupId"));
        if (group < 1 || group > CHECK_GROUPS.length || !userId.equals(string(request, "userId"))) {
            return error("1400", "bad check request");
        }
        JsonObject results = new JsonObject();
        int faults = 0;
        for (String parameter : CHECK_GROUPS[group - 1]) {
            String code = appliance.faults.containsKey(parameter) ? appliance.faults.get(parameter) : "0";
            results.addProperty(parameter, code);
            faults += "0".equals(code) ? 0 : 1;
        }
        JsonObject result = new JsonObject();
        result.addProperty("normalCount", CHECK_GROUPS[group - 1].length - faults);
        result.addProperty("faultCount", faults);
        result.addProperty("checkResult", results.toString());
        return ok(result);
    }

    /**
     * Tells what the appliance's geofence does on entering or leaving.
     */
    private static String lbsExecute(JsonObject request) {
        Appliance appliance = APPLIANCES.get(string(request, "applianceId"));
        String action = string(request, "action");
        if (appliance == null || appliance.geofence == null || !appliance.geofence.has(action)) {
            return error("1301", "no geofence for this appliance");
        }
        JsonObject settings = appliance.geofence.getAsJsonObject(action);
        JsonObject notice = new JsonObject();
        notice.addProperty("title", appliance.name);
        notice.addProperty("body", settings.has("power") ? "power " + settings.get("power").getAsString()
                + (settings.has("mode") ? ", " + settings.get("mode").getAsString() + " " + settings.get("temperature").getAsInt() : "")
                : "no action");
        return ok(notice);
    }

    private static String modify(JsonObject request) {
        Appliance appliance = APPLIANCES.get(string(request, "applianceId"));
        String name = string(request, "name");
        if (appliance == null) {
            return error("1301", "unknown appliance");
        }
        if (!appliance.owner) {
            return error("3202", "Only the owner can rename this appliance");
        }
        if (name == null || name.trim().isEmpty()) {
            return error("9999", "illegal name");
        }
        appliance.name = name;
        return ok(new JsonObject());
    }

    private static Appliance reachable(JsonObject request) {
        Appliance appliance = request.has("applianceId") ? APPLIANCES.get(request.get("applianceId").getAsString()) : null;
        return appliance != null && appliance.online && appliance.reachable ? appliance : null;
    }

    private static String transparent(JsonObject request) {
        Appliance appliance = reachable(request);
        if (!(appliance instanceof ByteAppliance)) {
            return unreachable(request);
        }
        byte[] reply = ((ByteAppliance) appliance).handle(TransportManager.fromHex(request.get("order").getAsString()));
        if (reply == null) {
            return error("1400", "the appliance did not understand the command");
        }
        JsonObject result = new JsonObject();
        result.addProperty("reply", TransportManager.toHex(reply));
        return ok(result);
    }

    private static String lua(JsonObject request) {
        Appliance appliance = reachable(request);
        if (!(appliance instanceof LuaAppliance)) {
            return unreachable(request);
        }
        JsonObject reply = ((LuaAppliance) appliance).handle(request.getAsJsonObject("command"));
        return reply == null ? error("1400", "the appliance did not understand the command") : ok(reply);
    }

    private static String unreachable(JsonObject request) {
        Appliance appliance = request.has("applianceId") ? APPLIANCES.get(request.get("applianceId").getAsString()) : null;
        return appliance == null ? error("1301", "unknown appliance") : error("1307", "the appliance is offline");
    }

    static String ok(JsonElement result) {
        JsonObject reply = new JsonObject();
        reply.addProperty("errCode", TransportManager.OK);
        reply.add("result", result);
        return reply.toString();
    }

    static String error(String errCode, String errMsg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("errCode", errCode);
        reply.addProperty("errMsg", errMsg);
        return reply.toString();
    }
}
