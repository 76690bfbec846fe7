/*
 * Routes an in-app purchase either straight to the store purchase view or to a payment-choice web
 * page, then talks to the store server for order ids and delivery. The choice depends on a cached
 * third-party payment flag in GlobalPurchaseDao and the configured publish platform. Before store
 * payment, getSDKOrderId or getSDKOrderIdForOneStore signs the order with MD5 and
 * requestServerGetOrderId posts it. After payment, deliverForGooglePlay or deliverForOneStore
 * builds a signed RequestEntity through getDeliverParams, which stores the target address under
 * "url" for requestServerDeliver to take out. Separate entry points check the Google pre-register
 * reward and pre-register source, each guarded by its own persisted flag so a success is not
 * repeated.
 */
package com.lanrato.riversdk.global.purchase.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.riversdk.common.encrypt.MD5Util;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.callback.NetCallback;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.constant.SDKConstant;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.net.DoRequestUtil;
import com.lanrato.riversdk.core.purchase.dao.PurchaseDao;
import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;
import com.lanrato.riversdk.core.purchase.manager.PurchaseManager;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.data.annotation.RiverLogger;
import com.lanrato.riversdk.global.constant.GlobalUrlConstant;
import com.lanrato.riversdk.global.purchase.dao.GlobalPurchaseDao;
import com.lanrato.riversdk.global.purchase.presenter.GlobalPurchasePresenterImpl;
import com.lanrato.riversdk.global.utils.BusinessCallUtil;
import com.lanrato.riversdk.global.webview.utils.GlobalWebViewUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * 谷歌支付实际管理类，提供操作入口{@link GlobalPurchaseManagerImpl#purchase(Activity, PurchaseInfo, SDKCallback)}方法
 */
public class GlobalPurchaseManagerImpl extends PurchaseManager {
	/**
	 * Log tag used by every LogHelper call in this class.
	 */
	public static final String TAG = "GlobalPurchaseManagerImpl";
	
	/**
	 * Saves the purchase info first, then picks a path: the flag is false and the platform is
	 * listed sends the user straight to the store view; a true flag, or an unlisted platform,
	 * opens the web chooser. The status request in both branches is asynchronous, so it only
	 * affects the next purchase. For example, flag false with a listed platform goes to the store
	 * now and, if the server reports success, the chooser on the next call. The callback is only
	 * handed to the chooser path.
	 */
	@RiverLogger
	public static void purchase(final Activity activity, final PurchaseInfo purchaseInfo, final SDKCallback callback) {
		//保存充值信息
		savePurchaseInfo(activity, purchaseInfo);
		
		PurchaseDao purchaseDao = GlobalPurchaseDao.getInstance();
		String publishPlatform = SDKInformation.getInstance().getMetaDataBundle().getStringData("RiverSDK.PublishPlatform");
		boolean thridPaymentStatus = purchaseDao.getThridPaymentStatus(activity);
		if(!thridPaymentStatus && SDKConstant.publishPlatformList.contains(publishPlatform)) {
			// Refreshes the cached flag in the background; it does not change the path already
			// taken in this call.
			getThirdPaymentStatus(activity, purchaseInfo);
			
			//上报充值事件统计
			RiverDataMonitor.getInstance().trackConcretePurchase(purchaseInfo, "google");
			openPurchaseActivity(activity, purchaseInfo);
		} else {
			LogHelper.i(TAG, "sqSDKInAppPurchase googlePlay:" + publishPlatform);
			// The chooser page is opened before the status request is sent, so the current choice
			// rests on the old cached value.
			showChooseRechargeModeDialog(activity, purchaseInfo, callback);
			getThirdPaymentStatus(activity, purchaseInfo);
		}
	}

	/**
	 * 打开选择充值方式界面
	 * @param activity
	 * @param purchaseInfo
	 * @param callback
	 */
	@RiverLogger
	private static void showChooseRechargeModeDialog(final Activity activity, final PurchaseInfo purchaseInfo, final SDKCallback callback) {
		// Registered before the page opens so a dismissal is caught; closing the page in any way
		// reports error 10007 with the localized close message through errorCallback.
		SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.WEBVIEW, new ShowViewCallback() {
			@Override
			public void onViewShow() {

			}

			@Override
			public void onViewDismiss() {
				String msg = ResourceUtils.getString(activity, "r1_thrid_payment_close");
				errorCallback(10007, msg, callback);
			}
		});
		GlobalWebViewUtil.openSelectPaymentWebView(activity, purchaseInfo);
	}

	/**
	 * 查询是否开放第三方充值方式
	 * @param activity
	 * @param purchaseInfo
	 */
	@RiverLogger
	public static void getThirdPaymentStatus(final Activity activity, final PurchaseInfo purchaseInfo) {
		// Only onSuccess stores true; onFailure and onError both store false, and onError also
		// records the network error for tracking.
		BusinessCallUtil.doGetThirdPaymentStatus(activity, purchaseInfo, new ResultCallback<JSONObject>() {
			@Override
			public void onSuccess(int code, JSONObject data) {
				GlobalPurchaseDao.getInstance().setThridPaymentStatus(activity, true);
			}

			@Override
			public void onFailure(int code, String errorMsg) {
				GlobalPurchaseDao.getInstance().setThridPaymentStatus(activity, false);
			}

			@Override
			public void onError(int code, String errorMsg) {
				GlobalPurchaseDao.getInstance().setThridPaymentStatus(activity, false);
				trackIsMobileOpenNetError(purchaseInfo, code, errorMsg);
			}
		});
	}

	/**
	 * 调用谷歌支付界面
	 * @param activity
	 * @param purchaseInfo
	 */
	@RiverLogger
	public static void openPurchaseActivity(Activity activity, PurchaseInfo purchaseInfo) {
		// The view class is passed as a string, so renaming or moving that class is not checked by
		// the compiler.
		final String iviewClassPath = "com.lanrato.riversdk.global.purchase.view.GlobalPurchaseView";
		openPurchase(activity, iviewClassPath, purchaseInfo);
	}
	
	/**
	 * 请求CP服务器获取本地订单号，OneStore MKT渠道的获取订单号请求，适配OneStore平台支付规范
	 * @param activity
	 * @param purchaseInfo
	 * @param productDetails
	 * @param callback
	 */
	public static void getSDKOrderIdForOneStore(final Activity activity, final PurchaseInfo purchaseInfo, final PurchaseProductDetails productDetails, final ResultCallback<String> callback) {
		// Price and currency come from the store's product details, not from the game's
		// PurchaseInfo.
		String localCurrency = productDetails.getCurrencyCode();
		String localMoney = productDetails.getPriceMicros();
		String timestamp = CommonUtils.getSystemTimeMillis();
		
		String secrectKey = SDKInformation.getInstance().getSdkConfigMap().getStringData("SECRETKEY");
		String userId = UserInformation.getInstance().getLoginAccount();
		String gameId = SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
		
		// The only extra config value over getSDKOrderId; it is sent as "appId" in the extras.
		String oneStoreAppId = SDKInformation.getInstance().getSdkConfigMap().getStringData("ONESTORE_APPID");
		
		// Concatenation order is secret key, game id, server id, login account, product id, CP
		// order id, price micros, currency, timestamp; the server must rebuild the same string, so
		// changing order or any field breaks verification. With micros "1990000" and currency
		// "USD" the tail is "1990000USD" followed by the millisecond timestamp.
		String sign = secrectKey + gameId + purchaseInfo.getServerId() + userId
				+ purchaseInfo.getProductId() + purchaseInfo.getCpOrderId()
				+ localMoney + localCurrency + timestamp;
		String encrytionSign = MD5Util.getMd5(sign);
		
		// Extras are merged after the base fields in requestServerGetOrderId, so a key here would
		// replace a base key of the same name.
		Bundle extraBundle = new Bundle();
		extraBundle.putString("sign", encrytionSign);
		extraBundle.putString("timeStamp", timestamp);
		extraBundle.putString("appId", oneStoreAppId);
		// OneStore orders go to a different endpoint on the same store host as Google orders.
		String url = GlobalUrlConstant.getStoreHost() + "one_store/submit";
		requestServerGetOrderId(activity, url, extraBundle, purchaseInfo, productDetails, callback);
	}
	
	/**
	 * 请求CP服务器获取本地订单号，适配谷歌支付规范
	 * @param activity
	 * @param purchaseInfo
	 * @param productDetails
	 * @param callback
	 */
	public static void getSDKOrderId(final Activity activity, final PurchaseInfo purchaseInfo, final PurchaseProductDetails productDetails, final ResultCallback<String> callback) {
		String localCurrency = productDetails.getCurrencyCode();
		String localMoney = productDetails.getPriceMicros();
		String timestamp = CommonUtils.getSystemTimeMillis();
		
		// Same signature recipe as the OneStore variant; the user part is the login account, not
		// the user id.
		String secrectKey = SDKInformation.getInstance().getSdkConfigMap().getStringData("SECRETKEY");
		String userId = UserInformation.getInstance().getLoginAccount();
		String gameId = SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
		
		String sign = secrectKey + gameId + purchaseInfo.getServerId() + userId
				+ purchaseInfo.getProductId() + purchaseInfo.getCpOrderId()
				+ localMoney + localCurrency + timestamp;
		String encrytionSign = MD5Util.getMd5(sign);
		
		Bundle extraBundle = new Bundle();
		extraBundle.putString("timeStamp", timestamp);
		extraBundle.putString("sign", encrytionSign);
		// Google Play submit endpoint; the response's data.orderId becomes the order id passed to
		// the callback.
		String url = GlobalUrlConstant.getStoreHost() + "google_play/submit";
		requestServerGetOrderId(activity, url, extraBundle, purchaseInfo, productDetails, callback);
	}

	/**
	 * Check Google get pre-register inters have the privilege of
	 * <ol>
	 *	<li>If get the pre-register inters privilege
	 *	<li>If get the inters privilege will be send verified certificate to CP server
	 *	<li>If get the CP server returns inters, expansion players locally
	 * <ol>
	 * .
	 * @param activity
	 * @param serverCode
	 * @param roleId
	 * @param roleName
	 */
	@RiverLogger
	public static void getGooglePreRegisterRewardIfNeed(final Activity activity, String serverCode, String roleId, String roleName) {
		// Meta-data takes priority; the string resource is a fallback, and if both are empty the
		// method does nothing.
		String productId = SDKInformation.getInstance().getMetaDataBundle()
				.getStringData("RiverSDK.PreRegisterId");
		if (TextUtils.isEmpty(productId)) {
			productId = ResourceUtils.getString(activity, "gp_pre_register_product_id");
		}
		
		if(!TextUtils.isEmpty(productId)) {
			LogHelper.i(TAG, "getGooglePreRegisterRewardIfNeed productId="+productId);
			// Persisted flag set only after a successful claim, so a reward already received is
			// not requested again.
			boolean isGetPreRegisterReward = GlobalPurchaseDao.getInstance().isGetPreRegisterReward(activity);
			//判断是否需要请求触发预注册送道具逻辑
			if (isGetPreRegisterReward) {
				LogHelper.i(TAG, "you had get the pre-register reward. id="+productId);
			} else {
				// A minimal PurchaseInfo built from the role and server arguments with the
				// pre-register product id.
				PurchaseInfo purchaseInfo = new PurchaseInfo(roleId, roleName, "1", serverCode, productId,
						"", "", "1");

				// The Google API key is pushed into PlatformInfo before the presenter is called.
				String googlePlayStore = SDKInformation.getInstance().getSdkConfigMap()
						.getStringData("GOOGLE_API_KEY");
				PlatformInfo.setGooglePlayStore(googlePlayStore);
				
				GlobalPurchasePresenterImpl globalPurchasePresenterImpl = new GlobalPurchasePresenterImpl();
				globalPurchasePresenterImpl.getPreRegisterReward(activity, PlatformInfo.Platform.GOOGLEPLAY, purchaseInfo,
						new PurchaseListener<Bundle>() {
							@Override
							public void onSuccess(Bundle params) {
								LogHelper.i(TAG, "getPreRegisterReward onSuccess");

								// Failure, error and cancel only log, leaving the flag unset, so
								// the claim is tried again on the next call.
								GlobalPurchaseDao.getInstance().setGetPreRegisterReward(activity);
							}

							@Override
							public void onFailure(int errorCode, String errorMsg) {
								String msg = "[ code = " + errorCode + " ] " + errorMsg;
								LogHelper.w(TAG, "getPreRegisterReward onFailure msg = " + msg);
							}
							
							@Override
							public void onError(int errorCode, String errorMsg, Map<String, Object> params) {
								String msg = "[ code = " + errorCode + " ] " + errorMsg;
								LogHelper.w(TAG,  "getPreRegisterReward onError msg = " + msg);
							}

							@Override
							public void onCancel() {
								LogHelper.w(TAG,  "getPreRegisterReward onCancel");
							}
						});
			}
		}		
	}

	/**
	 * Check user from Google pre-register entry, if so record is sent trace event
	 * <ol>
	 *     <li>If from Google pre-register entry
	 *     <li>If from Google pre-register entry, will send verified certificate to CP server.
	 *     <li>If CP server verification success, record is sent trace succeeded.
	 * <ol/>
	 * .
	 * @param context
	 */
	public static void checkUserFromGooglePreRegister(Context context) {	
		// The application context is used for the DAO and the presenter, so the asynchronous
		// callback does not hold the passed context.
		final Context applicationContext = context.getApplicationContext();
		String productId = SDKInformation.getInstance().getMetaDataBundle()
				.getStringData("RiverSDK.PreRegisterId");
		if (TextUtils.isEmpty(productId)) {
			// Same lookup order as getGooglePreRegisterRewardIfNeed: meta-data, then string
			// resource, else nothing is checked.
			productId = ResourceUtils.getString(context, "gp_pre_register_product_id");
		}
		
		if (!TextUtils.isEmpty(productId)) {
			LogHelper.i(TAG, "checkUserFromGooglePreRegister productId="+productId);
			// Once the source is recorded the check is skipped entirely, saving a server request.
			boolean isFromPreRegister = GlobalPurchaseDao.getInstance().isFromPreRegister(applicationContext);
			// If isFromPreRegister is false, need request check interface, 
			// collect user pre-register source data via trace event.
			if (!isFromPreRegister) {
				// Only the product id is filled in; no role or server data is needed for this
				// check.
				PurchaseInfo purchaseInfo = new PurchaseInfo();
				purchaseInfo.setProductId(productId);

				String googlePlayStore = SDKInformation.getInstance().getSdkConfigMap()
						.getStringData("GOOGLE_API_KEY");
				PlatformInfo.setGooglePlayStore(googlePlayStore);
				
				GlobalPurchasePresenterImpl globalPurchasePresenterImpl = new GlobalPurchasePresenterImpl();
				globalPurchasePresenterImpl.checkUserFromPreRegister(applicationContext, PlatformInfo.Platform.GOOGLEPLAY, purchaseInfo, 
						new PurchaseListener<Bundle>() {

					@Override
					public void onSuccess(Bundle params) {
						LogHelper.i(TAG, "checkUserFromGooglePreRegister onSuccess");
						
						// Check pre-register id, save state, reduce unessential app server request
						if(params == null || params.size() == 0) {
							LogHelper.i(TAG, "checkUserFromGooglePreRegister success, but not found preRegisterId!!!");
							return;
						}
						
						// Re-read inside the callback so two overlapping checks send the tracking
						// event only once.
						boolean isFromPreRegisterLocal = GlobalPurchaseDao.getInstance().isFromPreRegister(applicationContext);
						if (!isFromPreRegisterLocal) {
							RiverDataMonitor.getInstance().trackEvent("custom_pre_register_reward",
									"from_pre_register", "");
						}
						// Set after tracking in every non-empty success, making later calls stop
						// at the outer check.
						GlobalPurchaseDao.getInstance().setFromPreRegister(applicationContext);
					}

					@Override
					public void onFailure(int errorCode, String errorMsg) {
						String msg = "[ code = " + errorCode + " ] " + errorMsg;
						LogHelper.w(TAG, "checkUserFromGooglePreRegister onFailure msg = " + msg);
					}
					
					@Override
					public void onError(int errorCode, String errorMsg, Map<String, Object> params) {
						String msg = "[ code = " + errorCode + " ] " + errorMsg;
						LogHelper.w(TAG, "checkUserFromGooglePreRegister onFailure msg = " + msg);
					}

					@Override
					public void onCancel() {
						LogHelper.w(TAG, "checkUserFromGooglePreRegister onCancel");
					}
				});				
			}
		}
	}
	
	/**
	 * Request CP server and get local game cp order id.
	 * @param activity
	 * @param url CP server interface address
	 * @param extraBundle Sign and oneStore request extra params
	 * @param purchaseInfo
	 * @param productDetails
	 * @param callback
	 */
	@RiverLogger
	private static void requestServerGetOrderId(final Activity activity, final String url, Bundle extraBundle, PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails, final ResultCallback<String> callback) {
		// Base fields come from PurchaseInfo, the store product details, the logged-in user and
		// the SDK config; caller extras are added last.
		String localCurrency = productDetails.getCurrencyCode();
		String localMoney = productDetails.getPriceMicros();

		// Both ids are sent; the signature built by the callers uses the login account.
		String userId = UserInformation.getInstance().getUserId();
		String loginAccount = UserInformation.getInstance().getLoginAccount();
		String gameId = SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
		String gameCode = SDKInformation.getInstance().getSdkConfigMap().getStringData("GAMECODE");
		
		Bundle params = new Bundle();

		params.putString("productId", purchaseInfo.getProductId());
		params.putString("serverId", purchaseInfo.getServerId());
		params.putString("roleId", purchaseInfo.getRoleId());
		params.putString("roleName", purchaseInfo.getRoleName());
		params.putString("roleLevel", purchaseInfo.getRoleLevel());
		params.putString("cpOrderId", purchaseInfo.getCpOrderId());
		params.putString("remark", purchaseInfo.getRemark());
		params.putString("channelSource", purchaseInfo.getChannelSource());
		
		params.putString("loginAccount", loginAccount);
		params.putString("userId", userId);
		params.putString("localMoney", localMoney);
		params.putString("localCurrency", localCurrency);
		params.putString("gameId", gameId);
		params.putString("gameCode", gameCode);
		
		// A null extras bundle is allowed and simply adds no fields.
		if (extraBundle != null) {
			params.putAll(extraBundle);
		}

		RequestEntity requestEntity = new RequestEntity(params);
	
		DoRequestUtil.getInstance().doPostRequest(activity, url, requestEntity, false, new NetCallback<JSONObject>() {
			
			@Override
			public void callbackSuccess(JSONObject result) {
				LogHelper.w(TAG, "requestServerGetOrderId callbackSuccess result:" + StringVerifyUtil.objectToString(result));
				// A null body calls none of the callback methods.
				if(result != null) {
					int retCode = result.optInt("result");
					String msg = result.optString("msg");
					// optInt yields 0 when "result" is missing, so only an explicit 1 counts as
					// success; any other value calls onFailure with code 0 and the server message.
					if(retCode == 1) {
						JSONObject data = result.optJSONObject("data");
						callback.onSuccess(1, data.optString("orderId"));
					} else {
						callback.onFailure(0, msg);
					}
				}
			}
			
			@Override
			public void callbackError(String errorMsg) {
				LogHelper.e(TAG, "requestServerGetOrderId callbackError error:" + errorMsg);
				// Transport errors are reported as code 10001 with the network message.
				callback.onError(10001, errorMsg);
			}
		});
	}
	/**
	 * 补单发货请求CP服务器
	 * @param activity
	 * @param purchaseInfo
	 * @param purchase
	 * @param callback
	 */
	public static void deliverForGooglePlay(final Activity activity, PurchaseInfo purchaseInfo, final StorePurchaseData purchase, final ResultCallback<StorePurchaseData> callback){
		// Builds the Google receipt parameters and shares the delivery request with OneStore.
		LogHelper.d(TAG, "requestServerDeliver purchase:" + purchase);
		requestServerDeliver(activity, getDeliverParamsForGooglePlay(purchaseInfo, purchase), purchase, callback);
	}

	/**
	 * 补单发货请求CP服务器，OneStore平台
	 * @param activity
	 * @param purchaseData
	 * @param callback
	 */
	public static void deliverForOneStore(final Activity activity, final StorePurchaseData purchaseData, final ResultCallback<StorePurchaseData> callback) {
		LogHelper.d(TAG, "requestServerDeliverForOne purchaseData:" + purchaseData);
		// Same delivery request as Google, with OneStore receipt fields.
		requestServerDeliver(activity, getDeliverParamsForOneStore(purchaseData), purchaseData, callback);
	}
	
	/**
	 * 请求服务器补单
	 * @param activity
	 * @param requestEntity
	 * @param purchase
	 * @param callback
	 */
	@RiverLogger
	private static void requestServerDeliver(final Activity activity, RequestEntity requestEntity, final StorePurchaseData purchase, final ResultCallback<StorePurchaseData> callback) {
	
		// Marks the request as not a retry before sending.
		requestEntity.put("retry", "0");
		// Reads the url entry put there by getDeliverParams through remove, so the address is the
		// post target and not a form field; an entity not built by getDeliverParams has no url.
		String url = requestEntity.remove("url");
		DoRequestUtil.getInstance().doPostRequest(activity, url, requestEntity, false, new NetCallback<JSONObject>() {
			@Override
			public void callbackSuccess(JSONObject result) {
				LogHelper.w(TAG, "requestServerDeliver callbackSuccess result:" + StringVerifyUtil.objectToString(result));
				if(result != null) {
					int retCode = result.optInt("result");
					String msg = result.optString("msg");
					if(retCode == 1) {
						// The caller learns of success before the amount is tracked, so a tracking
						// problem cannot change the delivery result.
						callback.onSuccess(1, purchase);
						
						JSONObject data = result.optJSONObject("data");
						trackDollars(data);
					} else {
						callback.onFailure(0, msg);
					}
				}
			}
			
			@Override
			public void callbackError(String errorMsg) {
				LogHelper.e(TAG, "requestServerDeliver callbackError error:" + errorMsg);
				// Transport errors become code 10001 when a callback is present.
				if(callback != null)
					callback.onError(10001, errorMsg);
			}
		});
	}

	/**
	 * Tracks the amount the server returned in "money". For example "4.99" is tracked as 4.99f, an
	 * empty value is skipped, and "abc" throws NumberFormatException, which is caught so nothing
	 * is tracked.
	 */
	private static void trackDollars(JSONObject data) {
		if (data != null) {
			String dollars = data.optString("money");
			LogHelper.i(TAG, "purchase dollars=" + dollars);
			if(!TextUtils.isEmpty(dollars)) {
				try {
					RiverDataMonitor.getInstance().trackNDollars(Float.valueOf(dollars));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			
		}
	}

	/**
	 * 获取谷歌渠道发货接口参数
	 *
	 * @param purchaseInfo
	 * @param purchaseData
	 */
	public static RequestEntity getDeliverParamsForGooglePlay(PurchaseInfo purchaseInfo, StorePurchaseData purchaseData) {
		// Google delivery endpoint on the store host.
		String url = GlobalUrlConstant.getStoreHost() + "google_play/callback";
		String timeStamp = CommonUtils.getSystemTimeMillis();

		String secrectKey = SDKInformation.getInstance().getSdkConfigMap().getStringData("SECRETKEY");
		String loginAccount = UserInformation.getInstance().getLoginAccount();
		
		// Signature order is secret key, original purchase data, store signature, developer
		// payload, timestamp, hashed with MD5; the server must rebuild it the same way.
		String sign = secrectKey + purchaseData.getOriginPurchaseData() + purchaseData.getSignature() + purchaseData.getDeveloperPayload() + timeStamp;
		String encrytionSign = MD5Util.getMd5(sign);
		
		Bundle googlePlayBundle = new Bundle();
		googlePlayBundle.putString("timeStamp", timeStamp);
		googlePlayBundle.putString("sign", encrytionSign);
		googlePlayBundle.putString("purchaseData", purchaseData.getOriginPurchaseData());
		googlePlayBundle.putString("dataSignature", purchaseData.getSignature());
		// The developer payload from the store receipt is sent under the name orderId.
		googlePlayBundle.putString("orderId", purchaseData.getDeveloperPayload());
		googlePlayBundle.putString("loginAccount", loginAccount);

		// Without a PurchaseInfo only the receipt fields, timestamp, signature and login account
		// are sent; role, server, user id and reward fields are added only when it is present.
		if(purchaseInfo != null) {
			String userId = UserInformation.getInstance().getUserId();
			googlePlayBundle.putString("isReward", purchaseInfo.isReward());
			googlePlayBundle.putString("userId", userId);
			googlePlayBundle.putString("serverId", purchaseInfo.getServerId());
			googlePlayBundle.putString("roleName", purchaseInfo.getRoleName());
			googlePlayBundle.putString("roleId", purchaseInfo.getRoleId());
		}
		return getDeliverParams(url, googlePlayBundle, purchaseData);
	}
	/**
	 * 获取补单接口参数
	 * @param purchaseData
	 * @return
	 */

	public static RequestEntity getDeliverParamsForOneStore(StorePurchaseData purchaseData) {
		// OneStore delivery endpoint on the store host.
		String url = GlobalUrlConstant.getStoreHost() + "one_store/callback_v5";
		String timeStamp = CommonUtils.getSystemTimeMillis();
		
		String secrectKey = SDKInformation.getInstance().getSdkConfigMap().getStringData("SECRETKEY");
		String oneStoreAppId = SDKInformation.getInstance().getSdkConfigMap().getStringData("ONESTORE_APPID");
		
		// Same signature recipe as the Google delivery, over the OneStore receipt.
		String sign = secrectKey + purchaseData.getOriginPurchaseData() + purchaseData.getSignature() + purchaseData.getDeveloperPayload() + timeStamp;
		String encrytionSign = MD5Util.getMd5(sign);

		Bundle oneStoreBundle = new Bundle();
		oneStoreBundle.putString("timeStamp", timeStamp);
		oneStoreBundle.putString("sign", encrytionSign);
		oneStoreBundle.putString("appId", oneStoreAppId);
		// The original purchase data is sent as "txid" for OneStore instead of "purchaseData".
		oneStoreBundle.putString("txid", purchaseData.getOriginPurchaseData());
		oneStoreBundle.putString("dataSignature", purchaseData.getSignature());
		oneStoreBundle.putString("orderId", purchaseData.getDeveloperPayload());
		
		return getDeliverParams(url, oneStoreBundle, purchaseData);
	}
	
	/**
	 * 获取补单接口参数
	 * @param url
	 * @param params
	 * @param purchaseData
	 * @return
	 */
	private static RequestEntity getDeliverParams(String url, Bundle params, StorePurchaseData purchaseData) {
		
		String secrectKey = SDKInformation.getInstance().getSdkConfigMap().getStringData("SECRETKEY");
		String productId = SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
		String gameCode = SDKInformation.getInstance().getSdkConfigMap().getStringData("GAMECODE");

		// Common fields shared by both stores; the store-specific bundle is merged after, so a
		// matching key there would override these.
		Bundle bundle = new Bundle();
		bundle.putString("gameId", productId);
		bundle.putString("productId", purchaseData.getProductId());
		bundle.putString("gameCode", gameCode);
		// Stored in the entity only so requestServerDeliver can take it out as the post address.
		bundle.putString("url", url);

		if(params != null) {
			bundle.putAll(params);
		}
		
		return new RequestEntity(bundle);
	}
}
