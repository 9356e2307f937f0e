/*
 * Holds one Gson instance for JSON in both directions; ApiService builds request bodies and parses
 * each answer's data with it.
 */
package com.api.core.plugin.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonHelper {

    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * Null or empty text gives null.
     */
    public static <T> T fromJson(String json, Type type) {
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        return gson.fromJson(json, type);
    }
}
