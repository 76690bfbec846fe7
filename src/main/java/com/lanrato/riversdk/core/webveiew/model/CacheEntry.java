package com.lanrato.riversdk.core.webveiew.model;

/**
 * A web resource to cache: its URL and the file it is (or will be) stored in. The server's list
 * gives "url"; path and name are filled in locally.
 */
public class CacheEntry {
    private String url;
    private String fileName;
    private String filePath;
    private boolean html;

    public CacheEntry(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setHtml(boolean html) {
        this.html = html;
    }
}
