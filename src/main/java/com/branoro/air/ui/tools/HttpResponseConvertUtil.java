/*
 * Turns a JSON reply, stored as a string under the Bundle's "data" key, into an object of the
 * requested type with Gson.
 */
package com.branoro.air.ui.tools;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;

public class HttpResponseConvertUtil {
    private static final Gson GSON = new Gson();

    /**
     * Reads the reply in the Bundle's "data" as the given type: its "result" when that has a field of
     * the type, else the whole reply when that has one.
     *
     * @return null when neither matches the type
     */
    public static <T> T convertObject(Class<T> type, Bundle bundle) {
        try {
            JsonObject reply = JsonParser.parseString(bundle.getString("data")).getAsJsonObject();
            JsonElement result = reply.get("result");
            // Sharing a field name is the only test of fit: if "result" is an object that has at
            // least one of the type's declared field names as a key, it wins over the whole reply.
            if (result != null && result.isJsonObject() && hasFieldOf(type, result.getAsJsonObject())) {
                return GSON.fromJson(result, type);
            }
            return hasFieldOf(type, reply) ? GSON.fromJson(reply, type) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean hasFieldOf(Class<?> type, JsonObject json) {
        // Only fields declared on the type itself count, not inherited ones.
        for (Field field : type.getDeclaredFields()) {
            if (json.has(field.getName())) {
                return true;
            }
        }
        return false;
    }
}
