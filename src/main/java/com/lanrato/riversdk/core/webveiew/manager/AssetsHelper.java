package com.lanrato.riversdk.core.webveiew.manager;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Finds web resources shipped in the app's assets: a URL's path is looked up under the asset
 * directory, e.g. "https://host/a/b.js" as "static/a/b.js".
 */
public class AssetsHelper {
    private static volatile AssetsHelper instance;
    private Context mContext;
    private String mDir = "";

    private AssetsHelper() {
    }

    public static AssetsHelper getInstance() {
        if (instance == null) {
            synchronized (AssetsHelper.class) {
                if (instance == null) {
                    instance = new AssetsHelper();
                }
            }
        }
        return instance;
    }

    public AssetsHelper init(Context context) {
        mContext = context.getApplicationContext();
        return this;
    }

    public AssetsHelper setDir(String dir) {
        mDir = dir == null ? "" : dir;
        return this;
    }

    /** The asset's stream, or null when there is none. */
    public InputStream getResByUrl(String url) {
        String path = Uri.parse(url).getPath();
        if (mContext == null || path == null) {
            return null;
        }
        try {
            return mContext.getAssets().open(mDir + path);
        } catch (IOException e) {
            return null;
        }
    }
}
