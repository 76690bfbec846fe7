/*
 * Reports whether an asset can be opened from the app's assets: true only when AssetManager.open
 * succeeds, and false on any exception, which is printed.
 */
package com.lanrato.riversdk.common.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.InputStream;

public class AssetUtil {

    public static boolean exists(Context context, String assetName) {
        boolean flag = false;
        try {
            AssetManager am = context.getAssets();
            InputStream is = am.open(assetName);
            flag = true;
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

}
