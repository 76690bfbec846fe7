package com.lanrato.riversdk.core.webveiew.model;

import java.util.List;

/**
 * The server's web cache list: {"htmls":[page urls], "preload":1 to cache, "lists":[resources]}.
 */
public class CacheEntryData {
    private List<String> htmls;
    private int preload;
    private List<CacheEntry> lists;

    public List<String> getHtmls() {
        return htmls;
    }

    public void setHtmls(List<String> htmls) {
        this.htmls = htmls;
    }

    public int getPreload() {
        return preload;
    }

    public List<CacheEntry> getLists() {
        return lists;
    }
}
