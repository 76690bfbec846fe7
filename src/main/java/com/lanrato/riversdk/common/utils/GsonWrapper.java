package com.lanrato.riversdk.common.utils;

import com.google.gson.Gson;

/**
 * One shared Gson instance (Gson is thread-safe).
 */
public class GsonWrapper {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
