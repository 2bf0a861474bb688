package com.branoro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the thermostat (this machine has none). Besides its status it keeps its versions,
 * vacations, comfort presets and weekly schedule, and sends the lists with every status. A change
 * of unit converts its temperatures; a vacation in the other unit is refused.
 */
public class ThermostatStandIn extends LuaAppliance {
    private static final String[] TEMPERATURES = {"temperature", "control_function_set_temperature_upper_limit",
            "control_function_set_temperature_lower_limit", "screen_temperature_sensor_value", "min_cool_value",
            "max_heat_value"};
    public final JsonArray vacations = new JsonArray();
    public final JsonArray presets = new JsonArray();
    public final JsonArray schedules = new JsonArray();
    public String firmware = "1.2.0";
    public String lcd = "0.9.3";

    public ThermostatStandIn(String applianceId, String name, String subType, JsonObject status, JsonObject b5) {
        super(applianceId, name, subType, status, b5);
        aliases.put("quick_change_scene_set", "current_quick_change_scene");
    }

    public void addPreset(String id, int mode, int cool, int heat) {
        JsonObject preset = new JsonObject();
        preset.addProperty("id", id);
        preset.addProperty("mode", mode);
        preset.addProperty("tempSetCool", cool);
        preset.addProperty("tempSetHeat", heat);
        presets.add(preset);
    }

    /**
     * @param day 0 Monday to 6 Sunday
     */
    public void addSchedule(int index, int day, int hour, int min, String name) {
        JsonObject entry = new JsonObject();
        entry.addProperty("index", index);
        entry.addProperty("day", day);
        entry.addProperty("hour", hour);
        entry.addProperty("min", min);
        entry.addProperty("name", name);
        schedules.add(entry);
    }

    @Override
    protected JsonObject handle(JsonObject command) {
        if (command.has("query_type") && "version".equals(command.get("query_type").getAsString())) {
            JsonObject version = new JsonObject();
            version.addProperty("firmware", firmware);
            version.addProperty("lcd", lcd);
            JsonObject reply = new JsonObject();
            reply.add("version", version);
            return reply;
        }
        JsonObject reply;
        if (command.has("vacation")) {
            if (!storeVacation(command.getAsJsonObject("vacation"))) {
                return null;
            }
            reply = super.handle(new JsonObject());
        } else {
            int unit = status.get("temperature_unit").getAsInt();
            reply = super.handle(command);
            if (reply != null && unit != status.get("temperature_unit").getAsInt()) {
                convertTemperatures(status.get("temperature_unit").getAsInt() == 0);
                reply = super.handle(new JsonObject());
            }
        }
        if (reply != null && reply.has("status")) {
            reply.add("vacations", vacations.deepCopy());
            reply.add("presets", presets.deepCopy());
            reply.add("schedules", schedules.deepCopy());
        }
        return reply;
    }

    private boolean storeVacation(JsonObject vacation) {
        if (vacation.get("temperature_unit").getAsInt() != status.get("temperature_unit").getAsInt()) {
            return false;
        }
        vacation.remove("temperature_unit");
        int next = 0;
        for (int i = 0; i < vacations.size(); i++) {
            JsonObject stored = vacations.get(i).getAsJsonObject();
            if (vacation.has("index") && stored.get("index").equals(vacation.get("index"))) {
                vacations.set(i, vacation);
                return true;
            }
            next = Math.max(next, stored.get("index").getAsInt() + 1);
        }
        if (vacation.has("index")) {
            return false;
        }
        vacation.addProperty("index", String.valueOf(next));
        vacations.add(vacation);
        return true;
    }

    private void convertTemperatures(boolean toCelsius) {
        for (String field : TEMPERATURES) {
            status.addProperty(field, convert(status.get(field).getAsFloat(), toCelsius));
        }
        for (JsonElement preset : presets) {
            JsonObject p = preset.getAsJsonObject();
            p.addProperty("tempSetCool", convert(p.get("tempSetCool").getAsFloat(), toCelsius));
            p.addProperty("tempSetHeat", convert(p.get("tempSetHeat").getAsFloat(), toCelsius));
        }
    }

    private static int convert(float temperature, boolean toCelsius) {
        return Math.round(toCelsius ? (temperature - 32f) * 5f / 9f : temperature * 9f / 5f + 32f);
    }
}
