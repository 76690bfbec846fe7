/*
 * Static helpers for starting a purchase and for its error path. openPurchase picks the store from
 * the app meta data, loads that store's keys from the SDK config into PlatformInfo, and passes the
 * platform, the view class path and the purchase details to GooglePlayV3Activity as Intent extras.
 * The other helpers save purchase fields through PurchaseDao, hold back an error result until a
 * web view is dismissed, deliver that result to an SDKCallback, and report a network failure to
 * RiverDataMonitor.
 */
package com.lanrato.riversdk.core.purchase.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.purchase.activity.GooglePlayV3Activity;
import com.lanrato.riversdk.core.purchase.dao.PurchaseDao;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.data.annotation.RiverLogger;

import java.util.HashMap;
import java.util.Map;

public class PurchaseManager {
	public static final String TAG = "PurchaseManager";

	@RiverLogger
	public static void openPurchase(Activity activity, String viewClassPath, PurchaseInfo purchaseInfo){
		LogHelper.d(TAG,"openPurchase activity="+activity+" viewClassPath="+viewClassPath+" purchaseInfo="+purchaseInfo);
		// Both checks only log and return, so the caller gets no callback when the view path is
		// empty or the purchase info is null.
		if(StringVerifyUtil.isEmpty(viewClassPath)){
			LogHelper.e(TAG,"viewClassPath is empty!!!!");
			return ;
		}
		if(purchaseInfo == null){
			LogHelper.e(TAG,"purchaseInfo is null!!!!");
			return ;
		}
		String store = SDKInformation.getInstance().getMetaDataBundle().getStringData("RiverSDK.Store");
		LogHelper.i(TAG,"openPurchase store="+store);
		PlatformInfo.Platform platform = PlatformInfo.Platform.GOOGLEPLAY;
		// Only the exact, case-sensitive value oneStore selects OneStore; any other value,
		// including null, falls to Google Play, and calling equals on the literal keeps a null
		// store from throwing.
		if("oneStore".equals(store)){
			String apiKey = SDKInformation.getInstance().getSdkConfigMap().getStringData("ONESTORE_API_KEY");
			String appid = SDKInformation.getInstance().getSdkConfigMap().getStringData("ONESTORE_APPID");
			PlatformInfo.setOneStore(appid,apiKey);
			platform = PlatformInfo.Platform.ONESTORE;
		}else{
			String apiKey = SDKInformation.getInstance().getSdkConfigMap().getStringData("GOOGLE_API_KEY");
			PlatformInfo.setGooglePlayStore(apiKey);
			platform = PlatformInfo.Platform.GOOGLEPLAY;
		}
		// The same activity is started for both stores, with the chosen platform in the extras;
		// PlatformInfo has already been set even when this check fails and nothing starts.
		if(CommonUtils.isValidActivity(activity)) {
			LogHelper.i(TAG, "startActivity GooglePlayV3Activity platform=" + platform+" purchaseInfo="+ StringVerifyUtil.objectToString(purchaseInfo));
			Intent intent = new Intent(activity, GooglePlayV3Activity.class);
			intent.putExtra("PURCHASE_PLATFORM", platform);
			intent.putExtra("IVIEW_CLASS_PATH", viewClassPath);
			intent.putExtra("PURCHASEINFO", purchaseInfo);
			activity.startActivity(intent);
		}
	}

	/**
	 * 保存购买信息
	 * @param activity
	 * @param purchaseInfo
	 */
	public static void savePurchaseInfo(Activity activity,PurchaseInfo purchaseInfo){
		// Needs a non-null activity and purchaseInfo; the server id is stored under
		// PREF_SERVER_CODE and the purchase type as an int, the other fields as strings.
		PurchaseDao mPurchaseDao = new PurchaseDao();

		Bundle bundle = new Bundle();
		bundle.putString("PREF_PRODUCTID",
				purchaseInfo.getProductId());
		bundle.putString("PREF_SERVER_CODE",
				purchaseInfo.getServerId());
		bundle.putString("PREF_ROLE_ID",
				purchaseInfo.getRoleId());
		bundle.putString("PREF_ROLE_NAME",
				purchaseInfo.getRoleName());
		bundle.putString("PREF_ROLE_LEVEL",
				purchaseInfo.getRoleLevel());
		bundle.putString("PREF_CP_ORDERID",
				purchaseInfo.getCpOrderId());
		bundle.putString("PREF_REMARK",
				purchaseInfo.getRemark());
		bundle.putInt("PREF_PURCHASE_TYPE",
				purchaseInfo.getPurchaseType());
		mPurchaseDao.setBundle(activity.getApplicationContext(), bundle);
	}

	/**
	 * Code and message are captured and delivered only when the WEBVIEW callback's onViewDismiss
	 * fires; onViewShow does nothing.
	 */
	protected static void setWebviewCallback(final int code, final String msg,final SDKCallback sdkCallback) {
		ShowViewCallback showViewCallback = new ShowViewCallback() {
			@Override
			public void onViewShow() {

			}

			@Override
			public void onViewDismiss() {
				errorCallback(code, msg, sdkCallback);
			}
		};
		SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.WEBVIEW, showViewCallback);
	}

	protected static void errorCallback(int code, String msg,SDKCallback sdkCallback) {
		if (sdkCallback != null) {
			Map<String, String> result = new HashMap<String, String>();
			// When msg is empty the map stays empty, so a receiver cannot count on a msg key.
			if(StringVerifyUtil.isNotEmpty(msg)) {
				result.put("msg", msg);
			}
			sdkCallback.onResult(code, result);
		}
	}


	protected static void trackIsMobileOpenNetError(PurchaseInfo purchaseInfo,int code, String msg) {
		// E.g. code 404 and msg timeout give the event id [404]timeout; the report itself always
		// uses 20001 and THIRD_PARTY, whatever code came in.
		String eventId = "[" + code + "]" + msg;
		RiverDataMonitor.getInstance().trackPurchaseFailed(purchaseInfo,PlatformInfo.Platform.THIRD_PARTY , 20001, eventId);
	}
}
