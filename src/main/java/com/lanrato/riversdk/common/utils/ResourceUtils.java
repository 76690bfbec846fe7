/*
 * Finds resource ids by name within the app's own package, so code can reach layouts, strings and
 * colours without compile-time R references. Every typed getter goes through one lookup, and id 0
 * means missing. The value getters check for 0 before reading, so a missing name never reaches
 * Resources.
 */
package com.lanrato.riversdk.common.utils;

import android.content.Context;

/**
 * Looks resources up by name in the app's package. A missing name gives id 0 (and "" for strings).
 */
public class ResourceUtils {

    private static int getIdentifier(Context context, String name, String type) {
        // A null context or an empty name returns 0 without touching Resources.
        if (context == null || StringVerifyUtil.isEmpty(name)) {
            return 0;
        }
        // The package is the running app's, so names resolve against the app's merged resources.
        // getIdentifier itself returns 0 for an unknown name.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    /** A view id. */
    public static int getResourceId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getArrayId(Context context, String name) {
        return getIdentifier(context, name, "array");
    }

    public static int getIntegerId(Context context, String name) {
        return getIdentifier(context, name, "integer");
    }

    public static String getString(Context context, String name) {
        int id = getStringId(context, name);
        // Guarding id 0 avoids a Resources.NotFoundException from getString(0).
        return id == 0 ? "" : context.getString(id);
    }

    public static String getString(Context context, String name, Object... formatArgs) {
        int id = getStringId(context, name);
        // Arguments fill the string's format specifiers, e.g. a "%1$d coins" resource with 5 gives
        // "5 coins".
        return id == 0 ? "" : context.getString(id, formatArgs);
    }

    /** The colour value; 0 (transparent) when missing. */
    public static int getColor(Context context, String name) {
        int id = getColorId(context, name);
        // Gives the packed ARGB int of the colour.
        return id == 0 ? 0 : context.getResources().getColor(id);
    }
}
