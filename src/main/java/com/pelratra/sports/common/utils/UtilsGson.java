package com.pelratra.sports.common.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * The app's one Gson, for turning objects into JSON and back.
 */
public class UtilsGson {

    private static UtilsGson sInstance;

    private final Gson mGson = new Gson();

    public static synchronized void init() {
        if (sInstance == null) {
            sInstance = new UtilsGson();
        }
    }

    public static UtilsGson getInstance() {
        init();
        return sInstance;
    }

    public String parseObjectToString(Object object) {
        return mGson.toJson(object);
    }

    /**
     * The object the JSON describes, or null when the text is empty or not valid JSON for it.
     */
    public <T> T stringToObject(String json, Class<T> type) {
        try {
            return mGson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
