/*
 * Joins the top-level members of two JSON object strings into one, using Gson's JsonParser.
 */
package com.branoro.air.ui.check;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

public class CheckUtil {

    /**
     * @return one JSON object with the members of both; either may be null or empty
     */
    public static String mergeJsonString(String first, String second) {
        JsonObject merged = new JsonObject();
        // The second string is read last, so its members replace the first's on equal keys. For
        // example, {"a":1} and {"a":2,"b":3} give {"a":2,"b":3}. Two null or empty inputs give {}.
        for (String json : new String[]{first, second}) {
            if (json != null && !json.isEmpty()) {
                // Input that is not valid JSON makes Gson throw. Valid JSON that is not an object
                // makes getAsJsonObject throw IllegalStateException.
                for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
                    merged.add(entry.getKey(), entry.getValue());
                }
            }
        }
        return merged.toString();
    }
}
