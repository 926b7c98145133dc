/*
 * Turns JSON text into an object of a given class through one shared Gson.
 */
package com.brivolix.lhvideo.utils;

import com.google.gson.Gson;

public class GsonUtils {

    /**
     * Gson is thread-safe, so one instance serves every call.
     */
    private static final Gson GSON = new Gson();

    public static <T> T gsonToBean(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }
}
