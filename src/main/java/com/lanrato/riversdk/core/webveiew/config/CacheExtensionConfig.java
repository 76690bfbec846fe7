package com.lanrato.riversdk.core.webveiew.config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * File extensions (lower case, no dot) of static resources that may be cached, and of media files
 * that never are.
 */
public class CacheExtensionConfig {
    private final Set<String> mCacheExtensions = new HashSet<>(Arrays.asList(
            "html", "htm", "js", "css", "json", "png", "jpg", "jpeg", "gif", "webp", "bmp", "ico", "svg",
            "ttf", "otf", "woff", "woff2", "eot", "txt", "xml"));
    private final Set<String> mMediaExtensions = new HashSet<>(Arrays.asList(
            "mp4", "mp3", "ogg", "avi", "wmv", "flv", "rmvb", "3gp", "wav", "m3u8"));

    public boolean isMedia(String extension) {
        return extension != null && mMediaExtensions.contains(extension.toLowerCase());
    }

    public boolean canCache(String extension) {
        return extension != null && mCacheExtensions.contains(extension.toLowerCase());
    }
}
