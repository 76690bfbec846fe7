/*
 * Serializes any object to JSON through the shared Gson instance, returning an empty string for
 * null.
 */
package com.lanrato.riversdk.router.utils;

import com.lanrato.riversdk.common.utils.GsonWrapper;

public class JSONUtils {

    public static final String obj2Json(Object obj) {
        if (obj == null) {
            return "";
        }

        return GsonWrapper.getGson().toJson(obj);
    }

}
