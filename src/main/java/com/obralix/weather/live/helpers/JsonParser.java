/*
 * Each call builds a new Gson and catches every exception, logs it and returns null, so callers
 * test for null instead of handling parse errors.
 */
package com.obralix.weather.live.helpers;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads JSON text into the models with Gson. Empty or broken text gives null.
 */
public class JsonParser {

    /**
     * Gson itself also returns null for null or empty text, without throwing.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return new Gson().fromJson(json, cls);
        } catch (Exception e) {
            DebugLog.loge(e);
            return null;
        }
    }

    /**
     * Parses the whole text as one JSON array, then converts each element to the model class on
     * its own; text that is not an array throws and gives null, never a partial list.
     */
    public static <T> List<T> fromJsonList(String json, Class<T> cls) {
        try {
            JsonArray array = new Gson().fromJson(json, JsonArray.class);
            if (array == null) {
                return null;
            }
            List<T> list = new ArrayList<>();
            for (JsonElement element : array) {
                list.add(new Gson().fromJson(element, cls));
            }
            return list;
        } catch (Exception e) {
            DebugLog.loge(e);
            return null;
        }
    }
}
