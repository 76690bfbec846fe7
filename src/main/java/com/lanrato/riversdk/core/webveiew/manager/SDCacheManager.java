package com.lanrato.riversdk.core.webveiew.manager;

import android.content.Context;

import com.lanrato.riversdk.core.webveiew.model.CacheEntry;
import com.lanrato.riversdk.core.webveiew.model.CacheEntryData;
import com.lanrato.riversdk.core.webveiew.model.SDUrlCache;

import java.io.File;

/**
 * Files of static web resources in the cache directory, named by a hash of the URL and its last path segment.
 */
public class SDCacheManager {
    private static volatile SDCacheManager instance;

    private SDCacheManager() {
    }

    public static SDCacheManager getInstance() {
        if (instance == null) {
            synchronized (SDCacheManager.class) {
                if (instance == null) {
                    instance = new SDCacheManager();
                }
            }
        }
        return instance;
    }

    /** Where url is cached; the file may not exist yet. */
    public CacheEntry getResource(Context context, String url) {
        CacheEntry entry = new CacheEntry(url);
        fillLocation(entry);
        return entry;
    }

    /** Downloads every listed resource that is not cached yet. */
    public void saveAllResources(Context context, CacheEntryData data) {
        if (data == null || data.getLists() == null) {
            return;
        }
        for (CacheEntry entry : data.getLists()) {
            if (entry == null || entry.getUrl() == null) {
                continue;
            }
            fillLocation(entry);
            if (!new File(entry.getFilePath(), entry.getFileName()).exists()) {
                DownloadManager.getInstance().runTask(context, entry);
            }
        }
    }

    private void fillLocation(CacheEntry entry) {
        String url = entry.getUrl();
        entry.setFilePath(SDUrlCache.getInstance().getSDCachePath());
        entry.setFileName(Integer.toHexString(url.hashCode()) + "_" + url.substring(url.lastIndexOf("/") + 1));
    }
}
