/*
 * Data holder for one float view menu entry, filled from server JSON by field name. Each getter
 * hands back its field as stored, and every value except the per-language names is a plain string.
 */
package com.lanrato.riversdk.core.floatview.model;

import java.util.Map;

/**
 * One entry of the float view menu. Field names are the server's JSON keys.
 */
public class MenuFunctionInfo {

    private String FUNCTION_TYPE;
    private String FUNCTION_OPEN;
    private String FUNCTION_NAME;
    private String FORWARD_LINK;
    private String FUNCTION_CONFIG_ID;
    private String HAS_RED_POINT;
    private String FUNCTION_ICON;
    /** Name per app language, e.g. {"en":"Service"}. */
    private Map<String, String> FUNCTION_LANG_NAME;

    public String getFUNCTION_TYPE() {
        return FUNCTION_TYPE;
    }

    public String getFUNCTION_OPEN() {
        return FUNCTION_OPEN;
    }

    public String getFUNCTION_NAME() {
        return FUNCTION_NAME;
    }

    public String getFORWARD_LINK() {
        return FORWARD_LINK;
    }

    public String getFUNCTION_CONFIG_ID() {
        return FUNCTION_CONFIG_ID;
    }

    public String getHAS_RED_POINT() {
        return HAS_RED_POINT;
    }

    /**
     * This is the only setter in the class, so the red-point flag is the one value that can change
     * after the server data is parsed.
     */
    public void setHAS_RED_POINT(String hasRedPoint) {
        HAS_RED_POINT = hasRedPoint;
    }

    public String getFUNCTION_ICON() {
        return FUNCTION_ICON;
    }

    public Map<String, String> getFUNCTION_LANG_NAME() {
        return FUNCTION_LANG_NAME;
    }
}
