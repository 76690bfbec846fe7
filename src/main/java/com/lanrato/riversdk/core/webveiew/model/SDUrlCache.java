/*
 * Process-wide holder of the cache directory. init stores the path and getSDCachePath returns it,
 * or null until init has run. The lazy singleton uses double-checked locking on the class.
 */
package com.lanrato.riversdk.core.webveiew.model;

/**
 * Holds the directory cached web files are stored in.
 */
public class SDUrlCache {
    private static volatile SDUrlCache instance;
    private String mCachePath;

    private SDUrlCache() {
    }

    public static SDUrlCache getInstance() {
        if (instance == null) {
            synchronized (SDUrlCache.class) {
                if (instance == null) {
                    instance = new SDUrlCache();
                }
            }
        }
        return instance;
    }

    public void init(String cachePath) {
        mCachePath = cachePath;
    }

    public String getSDCachePath() {
        return mCachePath;
    }
}
