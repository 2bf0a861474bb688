package com.branoro.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a 0x44 appliance (thermostat or zone controller) that answers Lua JSON: an empty
 * command asks for the status, {"query_type":"b5"} for the capabilities, and any other command
 * sets the status fields it names. Every reply carries the status.
 */
public class LuaAppliance extends Appliance {
    public final JsonObject status;
    public final JsonObject b5;
    /**
     * Command fields that set a status field of another name.
     */
    public final Map<String, String> aliases = new HashMap<>();

    public LuaAppliance(String applianceId, String name, String subType, JsonObject status, JsonObject b5) {
        super(applianceId, name, "0x44", subType);
        this.status = status;
        this.b5 = b5;
    }

    private String field(String key) {
        return aliases.containsKey(key) ? aliases.get(key) : key;
    }

    /**
     * @return the reply, or null for a command that names a field the appliance does not have
     */
    protected JsonObject handle(JsonObject command) {
        JsonObject reply = new JsonObject();
        if (command.has("query_type")) {
            if (!"b5".equals(command.get("query_type").getAsString())) {
                return null;
            }
            reply.add("status", b5);
            return reply;
        }
        for (Map.Entry<String, JsonElement> entry : command.entrySet()) {
            if (!status.has(field(entry.getKey()))) {
                return null;
            }
        }
        for (Map.Entry<String, JsonElement> entry : command.entrySet()) {
            status.add(field(entry.getKey()), entry.getValue());
        }
        reply.add("status", status.deepCopy());
        return reply;
    }
}
