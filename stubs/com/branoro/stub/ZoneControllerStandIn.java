package com.branoro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the zone controller (this machine has none): besides its status it keeps its zones
 * and their names. {"zone_name": {"index", "roomName"}} renames a zone; it refuses an unknown zone
 * and a name that is empty or longer than 16 characters.
 */
public class ZoneControllerStandIn extends LuaAppliance {
    static final int NAME_LIMIT = 16;

    public ZoneControllerStandIn(String applianceId, String name, String subType, JsonObject status, JsonObject b5,
                                 String... zoneNames) {
        super(applianceId, name, subType, status, b5);
        JsonArray zones = new JsonArray();
        for (int i = 0; i < zoneNames.length; i++) {
            JsonObject zone = new JsonObject();
            zone.addProperty("index", i);
            zone.addProperty("roomName", zoneNames[i]);
            zones.add(zone);
        }
        status.add("zones", zones);
    }

    public JsonArray zones() {
        return status.getAsJsonArray("zones");
    }

    @Override
    protected JsonObject handle(JsonObject command) {
        if (!command.has("zone_name")) {
            return super.handle(command);
        }
        JsonObject rename = command.getAsJsonObject("zone_name");
        String roomName = rename.get("roomName").getAsString().trim();
        if (roomName.isEmpty() || roomName.length() > NAME_LIMIT) {
            return null;
        }
        for (JsonElement zone : zones()) {
            if (zone.getAsJsonObject().get("index").getAsInt() == rename.get("index").getAsInt()) {
                zone.getAsJsonObject().addProperty("roomName", roomName);
                return super.handle(new JsonObject());
            }
        }
        return null;
    }
}
