/*
 * Reads the debug flag from the manifest meta-data, stores it in DebugController and initializes
 * LogHelper under the given tag. Subclasses call the protected initDebug, and a log.txt file in
 * the external cache directory can turn logging on even when debug mode is off.
 */
package com.lanrato.riversdk.core.api;

import android.content.Context;
import android.os.Build;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ManifestUtil;
import com.lanrato.riversdk.core.controler.DebugController;

import java.io.File;

public class BaseApplication {
    public void onCreate(Context context) {
    }

    /**
     * 初始化debug
     */
    protected void initDebug(Context context,String log_tag) {

        boolean debug = ManifestUtil.getMetaData(context, "RiverSDK.DebugMode", true);
        DebugController.setDebug(debug);
        //初始化log
        LogHelper.LOG_TAG = log_tag;
        //外部缓存目录可用时, 存在 log.txt 也开启log; 否则仅按debug初始化
        File file = context.getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is unavailable, so the log.txt
        // check is skipped then.
        if (Build.VERSION.SDK_INT >= 19 && file != null) {
            String cacheFilePath = file.getAbsolutePath() + File.separator + "log.txt";
            File cacheFile = new File(cacheFilePath);
            boolean flag = cacheFile.exists();
            // For example, debug false with log.txt present still initializes logging as enabled.
            LogHelper.init(context, log_tag, (debug || flag));

        } else {
            LogHelper.init(context, log_tag, debug);
        }
    }

}
