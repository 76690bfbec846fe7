/*
 * Reports purchase errors for the Google Play and ONESTORE flows, and is registered as the core
 * route /analyze/purchase. Each public report maps the platform enum to an event key and delegates
 * to a private overload. Order data and store purchase data are flattened, together with the
 * logged-in account and the game config, into a Bundle wrapped in a RequestEntity. A string map is
 * instead stored in the local database and sent as JSON through AFSDKHelper. The class also keeps
 * a first-purchase flag in PurchaseDao.
 */
package com.lanrato.riversdk.core.purchase.dao;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.purchase.utils.PurchaseAnalyzeHandler;
import com.lanrato.riversdk.router.annotation.RiverRoute;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@RiverRoute(group = "core", path = "/analyze/purchase")
public class PurchaseAnalyzeHandlerImpl implements PurchaseAnalyzeHandler {
    private static final String TAG = "PurchaseAnalyzeHandlerImpl";
    /**
     * Event keys sent with each report; they tell which store the error came from.
     */
    public static final String GOOGLE_PLAY = "googlePlay";
    public static final String ONESTORE = "oneStore";

    private PurchaseDao purchaseDao = null;

    public PurchaseAnalyzeHandlerImpl() {
        this.purchaseDao = new PurchaseDao();
    }

    @Override
    public String getName() {
        return "PurchaseAnalyzeHandler";
    }

    @Override
    public void init(Context context) {

    }

    /**
     * Reads the first-purchase flag and clears it when it is set, so a later call finds it false.
     */
    public void reportFirstPurchase(Context context) {
        boolean isFirstPurchase = false;
        if (purchaseDao != null) {
            isFirstPurchase = purchaseDao.getFirstPurchase(context);
        }
        if (isFirstPurchase && purchaseDao != null) {
            purchaseDao.setFirstPurchase(context, false);
        }
    }

    @Override
    public void report(Context context, int flag, int code, String msg, PlatformInfo.Platform platform, PurchaseInfo purchaseInfo) {
        // Platforms other than GOOGLEPLAY and ONESTORE fall through both branches and produce no
        // report; the same holds for the other two public overloads.
        if (platform == PlatformInfo.Platform.GOOGLEPLAY) {
            report(context, flag, msg, GOOGLE_PLAY, purchaseInfo);
        } else if (platform == PlatformInfo.Platform.ONESTORE) {
            report(context, flag, msg, ONESTORE, purchaseInfo);
        }
    }

    @Override
    public void report(Context context, int flag, int code, String msg, PlatformInfo.Platform platform, StorePurchaseData storePurchaseData) {
        if (platform == PlatformInfo.Platform.GOOGLEPLAY) {
            report(context, flag, msg, GOOGLE_PLAY, storePurchaseData);
        } else if (platform == PlatformInfo.Platform.ONESTORE) {
            report(context, flag, msg, ONESTORE, storePurchaseData);
        }
    }

    @Override
    public void report(Context context, int flag, int code, String msg, PlatformInfo.Platform platform, Map<String, String> reportMap) {
        if (platform == PlatformInfo.Platform.GOOGLEPLAY) {
            report(context, flag, msg, GOOGLE_PLAY, reportMap);
        } else if (platform == PlatformInfo.Platform.ONESTORE) {
            report(context, flag, msg, ONESTORE, reportMap);
        }
    }

    private void report(Context context, int flag, String msg, String eventKey, PurchaseInfo purchaseInfo) {
        String loginAccount = UserInformation.getInstance().getLoginAccount();
        // The game id is read from the PRODUCTID config entry, and the game code from GAMECODE.
        String gameId = SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        String gameCode = SDKInformation.getInstance().getSdkConfigMap().getStringData("GAMECODE");

            RequestEntity requestEntity;
        Bundle bundle = new Bundle();
        // Without purchase info, only the account and game fields are sent.
        if (purchaseInfo != null) {
            bundle.putString("productId", purchaseInfo.getProductId());
            bundle.putString("serverId", purchaseInfo.getServerId());
            bundle.putString("roleId", purchaseInfo.getRoleId());
            bundle.putString("roleName", purchaseInfo.getRoleName());
            bundle.putString("roleLevel", purchaseInfo.getRoleLevel());
            bundle.putString("cpOrderId", purchaseInfo.getCpOrderId());
            bundle.putString("remark", purchaseInfo.getRemark());
            bundle.putString("serverId", purchaseInfo.getServerId());
        }
        bundle.putString("loginAccount", loginAccount);
        bundle.putString("gameId", gameId);
        bundle.putString("gameCode", gameCode);
        requestEntity = new RequestEntity(bundle);
        report(context, flag, msg, eventKey, requestEntity);
    }

    private void report(Context context, int flag, String msg, String eventKey, StorePurchaseData storePurchaseData) {
        String userId = UserInformation.getInstance().getUserId();
        String loginAccount = UserInformation.getInstance().getLoginAccount();
        String gameId = SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        String gameCode = SDKInformation.getInstance().getSdkConfigMap().getStringData("GAMECODE");
        RequestEntity requestEntity;
        Bundle bundle = new Bundle();
        if (storePurchaseData != null) {
            bundle.putString("productId", storePurchaseData.getProductId());
            bundle.putString("purchaseData", storePurchaseData.getOriginPurchaseData());
            bundle.putString("dataSignature", storePurchaseData.getSignature());
            // The orderId field carries the purchase's developer payload, and the raw purchase
            // data and signature go out alongside it.
            bundle.putString("orderId", storePurchaseData.getDeveloperPayload());
        }
        bundle.putString("loginAccount", loginAccount);
        bundle.putString("userId", userId);
        bundle.putString("gameId", gameId);
        bundle.putString("gameCode", gameCode);
        requestEntity = new RequestEntity(bundle);
        report(context, flag, msg, eventKey, requestEntity);
    }

    /**
     * Logs first, then drops a null map with only a warning. Otherwise the caller's own map is
     * changed by adding msg before it is stored.
     */
    private void report(Context context, int flag, String msg, String eventKey, Map<String, String> reportMap) {
        LogHelper.i(TAG, "report eventKey=" + eventKey + " flag=" + flag + " msg=" + msg);
        if (reportMap == null) {
            LogHelper.w(TAG, "report eventKey=" + eventKey + " flag=" + flag + " reportMap is null！");
        } else {
            String userId = UserInformation.getInstance().getUserId();
            // The record key joins the flag, the user id and the current millis. For example, flag
            // 3 for user u1 at 1000 ms gives 3-u1-1000, so repeated reports get distinct keys
            // unless they fall in the same millisecond.
            String key = flag + "-" + userId + "-" + CommonUtils.getSystemTimeMillis();
            // For flag 3 and msg timeout this gives "3 fail msg=timeout", which is used in both
            // the stored map and the JSON.
            String reportMsg = flag + " fail msg=" + msg;
            reportMap.put("msg", reportMsg);
            // The local record is written before the JSON is built and sent.
            DBHelper.getInstance().saveData(context, key, reportMap);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("msg", reportMsg);
                jsonObject.put("errorCode", flag);
                jsonObject.put("userId", userId);
                jsonObject.put("gameId", reportMap.get("gameId"));
                jsonObject.put("gameCode", reportMap.get("gameCode"));
                jsonObject.put("packageName", reportMap.get("packageName"));
                jsonObject.put("loginAccount", reportMap.get("loginAccount"));
                // purchaseData is added only when the map has that key.
                if (reportMap.containsKey("purchaseData")) {
                    jsonObject.put("purchaseData", reportMap.get("purchaseData"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AFSDKHelper.reportPurchaseErrorInfo(context, eventKey, jsonObject.toString());
        }
    }
}
