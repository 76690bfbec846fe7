package com.lanrato.riversdk.global.model;

/**
 * One platform's bind state for the web pages (JSON via Gson).
 */
public class PlatBindInfo {
    private String type;
    private String isBind;
    private String name;

    public PlatBindInfo(String type, String isBind, String name) {
        this.type = type;
        this.isBind = isBind;
        this.name = name;
    }
}
