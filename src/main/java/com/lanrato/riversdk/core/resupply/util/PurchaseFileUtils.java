/*
 * Keeps resupply requests on disk: one JSON file per purchase in a subfolder of the app's files
 * directory. saveDataInFile writes a file, getAllPurchaseInfo reads every file back and deleteFile
 * removes one. Every method locates its file through getFile, so saving and later deleting the
 * same purchase hit the same name. All public methods are static synchronized on the class, so a
 * write, a read-all and a delete never interleave.
 */
package com.lanrato.riversdk.core.resupply.util;

import android.content.Context;

import com.lanrato.riversdk.common.encrypt.MD5Util;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.JsonUtil;
import com.lanrato.riversdk.core.resupply.model.ResupplyPurchaseInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Undelivered purchases kept as files (the delivery params as JSON), one per purchase, so they survive a restart.
 */
public class PurchaseFileUtils {
    private static final String TAG = "PurchaseFileUtils";
    private static final String DIR_NAME = "riversdk_resupply";

    /**
     * Overwrites any earlier file for the same purchase. Write errors are only logged and the
     * caller is not told.
     */
    public static synchronized void saveDataInFile(Context context, ResupplyPurchaseInfo info) {
        File file = getFile(context, info);
        // Creates the folder on the first save; when it already exists this does nothing.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // Written as UTF-8 to match the decoding in getAllPurchaseInfo.
            out.write(new JSONObject(info.getPurchaseRequestEntity()).toString().getBytes("UTF-8"));
        } catch (IOException e) {
            LogHelper.e(TAG, "saveDataInFile error=" + e);
        }
    }

    public static synchronized List<ResupplyPurchaseInfo> getAllPurchaseInfo(Context context) {
        List<ResupplyPurchaseInfo> infos = new ArrayList<>();
        // listFiles gives null when the folder does not exist yet (nothing saved) or cannot be
        // listed; the result is then an empty list.
        File[] files = new File(context.getFilesDir(), DIR_NAME).listFiles();
        if (files != null) {
            for (File file : files) {
                try (InputStream in = new FileInputStream(file)) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    // Copies in 4096-byte chunks until read reports the end of the file.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        bytes.write(buffer, 0, n);
                    }
                    Map<String, String> params = JsonUtil.jsonString2Map(bytes.toString("UTF-8"));
                    // A file that yields no params is skipped but not deleted, so it is read again
                    // on every call.
                    if (!params.isEmpty()) {
                        infos.add(new ResupplyPurchaseInfo(params));
                    }
                } catch (IOException e) {
                    // An unreadable file is logged and skipped while the others still load.
                    LogHelper.e(TAG, "read " + file + " error=" + e);
                }
            }
        }
        return infos;
    }

    public static synchronized void deleteFile(Context context, ResupplyPurchaseInfo info) {
        // The result of delete is ignored, so deleting an absent file is not an error.
        getFile(context, info).delete();
    }

    /**
     * Named after the order and the store's purchase data, so saving one purchase twice keeps one file.
     */
    private static File getFile(Context context, ResupplyPurchaseInfo info) {
        Map<String, String> params = info.getPurchaseRequestEntity();
        // String concatenation turns a missing key into "null": orderId "A1", purchaseData "P" and
        // no txid hash "A1Pnull". "url" plays no part, so removing it does not change the name.
        String name = MD5Util.getMd5(params.get("orderId") + params.get("purchaseData") + params.get("txid"));
        return new File(new File(context.getFilesDir(), DIR_NAME), name);
    }
}
