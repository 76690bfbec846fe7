/*
 * Retries one stored delivery. The task copies its params, takes out "url", adds "retry"="1" and
 * posts the rest to that url. If the server answers with result 1, the backing file is deleted.
 * Any other answer, and any network error, puts this same task back at the end of the shared queue
 * and keeps its file. With no url the file is dropped and nothing is sent. The optional callback
 * hears the outcome only after the file and the queue have been updated.
 */
package com.lanrato.riversdk.core.resupply.model;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.callback.NetCallback;
import com.lanrato.riversdk.core.net.DoRequestUtil;
import com.lanrato.riversdk.core.resupply.callback.ResupplyCallback;
import com.lanrato.riversdk.core.resupply.manager.QueueManager;
import com.lanrato.riversdk.core.resupply.util.PurchaseFileUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends one stored delivery request to the game server again. The file goes once the server accepts it
 * (result 1); otherwise the task goes back to the end of the queue for a later try.
 */
public class ResupplyTask {
    public static final String TAG = "ResupplyTask";
    /**
     * 1 = loaded from a file at start, 2 = a delivery that failed in this session.
     */
    private final int type;
    /**
     * Kept as given and never edited here, because execute works on a copy; a re-queued task
     * therefore still finds its "url" on the next run.
     */
    private final ResupplyPurchaseInfo purchaseInfo;

    public ResupplyTask(int type, ResupplyPurchaseInfo purchaseInfo) {
        this.type = type;
        this.purchaseInfo = purchaseInfo;
    }

    /**
     * Uses no callback, so the outcome shows only in the queue and on disk.
     */
    public void execute(Activity activity, QueueManager queueManager) {
        execute(activity, queueManager, null);
    }

    public void execute(Activity activity, final QueueManager queueManager, final ResupplyCallback<JSONObject> callback) {
        final Context appContext = activity.getApplicationContext();
        // Copy, so that removing "url" and adding "retry" below leave purchaseInfo untouched for
        // later tries and for the file lookup.
        Map<String, String> params = new HashMap<>(purchaseInfo.getPurchaseRequestEntity());
        String url = params.remove("url");
        LogHelper.i(TAG, "execute type=" + type + " url=" + url);
        // Without a url the request can never be sent, so the file is removed for good and the
        // task is not re-queued.
        if (StringVerifyUtil.isEmpty(url)) {
            PurchaseFileUtils.deleteFile(appContext, purchaseInfo);
            if (callback != null) {
                callback.onResupplyFailure("the resupply url is empty!");
            }
            return;
        }
        // Added to every post made here, marking it for the server as a repeated delivery.
        params.put("retry", "1");
        DoRequestUtil.getInstance().doPostRequest(appContext, url, params, false, new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.i(TAG, "resupply result=" + result);
                // Example: {"result":1} deletes the file. {"result":0}, a reply with no "result"
                // (optInt gives 0) or a null reply keeps the file and re-queues the task.
                if (result != null && result.optInt("result") == 1) {
                    PurchaseFileUtils.deleteFile(appContext, purchaseInfo);
                } else {
                    queueManager.add(ResupplyTask.this);
                }
                // Called even when the server refused, so a caller must read result itself to tell
                // acceptance from refusal.
                if (callback != null) {
                    callback.onResupplySuccess(result);
                }
            }

            @Override
            public void callbackError(String errorMsg) {
                LogHelper.w(TAG, "resupply error=" + errorMsg);
                // A failed post keeps the file and re-queues the task, so it stays pending until a
                // later run is accepted or the queue is cleared.
                queueManager.add(ResupplyTask.this);
                if (callback != null) {
                    callback.onResupplyFailure(errorMsg);
                }
            }
        });
    }
}
