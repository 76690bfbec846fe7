/*
 * Builds the string parameter map sent with SDK requests. Every constructor first fills shared
 * app, device and user values through putPublicParams, reading them from the SDKInformation,
 * UserInformation and ADPlugin singletons at that moment. It then copies the caller's entries,
 * which replace any shared value under the same key. toString writes the map as JSON object text,
 * and getValue reads entries with empty text as the fallback.
 */
package com.lanrato.riversdk.core.model;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.ad.ADPlugin;
import com.lanrato.riversdk.core.purchase.dao.PurchaseDao;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HashMap allows null values, so a shared getter that returns null leaves a null entry, which
 * getValue reads as empty text.
 */
public class RequestEntity extends HashMap<String, String> implements Serializable {
	private static final long serialVersionUID = 3923922302930290L;
	/**
	 * Same key text as AUTHCODE, so putting either one replaces the other.
	 */
	public final static String CODE = "code";
	/************************基础参数********************************/
	public final static String SID = "sid";
	public final static String UID = "uid";
	public final static String PTCODE = "ptCode";
	public final static String GPID = "gpid";
	public final static String JGPID = "jgPid";
	public final static String PACKAGENAME = "packageName";
	public final static String PACKAGEVERSION = "packageVersion";
	/************************渠道SDK配置的参数********************************/
	public final static String PUBLISHPLATFORM = "publishPlatForm";
	/************************登录帐号的相关参数********************************/
	public final static String TOKEN = "token";
	public final static String USERID = "userId";
	public final static String MERCHANTID = "merchantId";//渠道帐号id
	public static final String DEEP_LINK_URL = "deepLinkURL";
	/*******************************说明信息********************************/
	public final static String IS_REWARD = "isReward";//判断日志是否有奖励
	public final static String REWARD_LIST = "reward_list";

	/************************设备相关参数********************************/
	public final static String LANGUAGE = "language";
	public final static String COUNTRY = "country";
	public final static String DEVICEMODEL = "deviceModel";
	public final static String OSVERSION = "osVersion";
	public final static String ANDROIDID = "androidid";
	public final static String UEANDROIDID= "ueAndroidId";
	public final static String IMEI = "imei";

	/************************设备相关参数********************************/
	public final static String MAC = "mac";

	public final static String NETTYPE = "netType";
	public final static String TIMEZONE = "timeZone";

	public final static String GAMECODE = "gameCode";

	/*************************支付参数******************************/

	public final static String PURCHASEDATA = "purchaseData";
	public final static String DATASIGNATURE = "dataSignature";
	public final static String SDKCHANNEL = "sdkChannel";
	public final static String PRODUCTID = "productId";
	public final static String CPORDERID = "cpOrderId";
	public final static String CPPRODUCTID = "cpProductId";

	/**
	 * Separate from GAMEID, whose key text is in camel case.
	 */
	public final static String GAME_ID = "game_id";
	/**
	 * Differs from TIMESTAMP only in letter case; map keys are case-sensitive, so the two are
	 * separate entries.
	 */
	public final static String FB_TIMESTAMP = "timestamp";

	public final static String DEVICEPLATE = "devicePlate";
	/**
	 * 事件类型
	 */
	public final static String TYPE = "type";
	/**
	 * 动作
	 */
	public final static String ACTION = "action";
	/**
	 * 参数
	 */
	public final static String PARAMS = "params";
    public final static String RATIO = "ratio";

	/*****************************FirebaseMessage********************************/
	public final static String FIREBASETOKEN = "firebaseToken";
	public final static String FIREBASEPROJECTID = "firebaseProjectId";
	public final static String APPLICATIONID = "applicationID";
	public final static String SDKVERSION = "sdkVersion";
	public final static String SDKVERSION_NAME="sdkVersionName";
	public static final String DEVICEID = "deviceId";

	/*****************************ONE_STORE********************************/
	public final static String ONESTORE_APPID = "appId";

	/*****************************自定义玩家参数********************************/
	public final static String CUSTOMUSERID = "customUserId";
	public final static String APPS = "apps";
	public final static String BATTERY = "battery";
	public final static String ACCESSTOKEN = "accessToken";
    public final static String USER="user";
    public final static String GAMEPAY="gamePay";
    public final static String ID="id";
    public final static String STONE="stone";
    public final static String DIAMONDS="diamonds";
	public final static String GAMEID="gameId";
	public final static String SIZE="size";
	public final static String LIST="list";
	public final static String LOGINACCOUNT="loginAccount";

	public final static String ERRORCODE="errorCode";
	public final static String FRIEND_LIST="friendList";
	public final static String INVITEES="invitees";

	public final static String USER_MODE = "userMode";
	public final static String CONFIG_ID = "config_id";

	public final static String CID= "cid";
	/**
	 * Fixed value that putPublicParams stores under CID when the pre-register check passes.
	 */
	public final static String CID_FROM_PRE_REGISTER = "1688";

	public RequestEntity(){
        // Only the shared values go in here; callers add the request entries afterwards.
        putPublicParams();
    }
	
	public RequestEntity(String jsonData){
        // The shared values go in before parsing, so a key present in the JSON replaces them.
        putPublicParams();
		try {
			// Invalid JSON throws a JSONException, which is caught below, so the entity keeps the
			// shared values and any pairs copied before the failure.
			JSONObject jsonObject = new JSONObject(jsonData);
			JSONArray jsonKeyArray = jsonObject.names();
			// 空的JSON对象没有键
			if (jsonKeyArray != null) {
				int length = jsonKeyArray.length();
				for (int i = 0;i<length;i++) {
					String key = jsonKeyArray.get(i).toString();
					// String.valueOf keeps nested values as JSON text and turns numbers into text:
					// {"n":1,"o":{"a":2}} stores n as "1" and o as {"a":2}.
					String value =String.valueOf(jsonObject.opt(key));
					put(key, value);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public RequestEntity(Map<String, Object> requestParams) {
        putPublicParams();
		// requestParams must not be null, because calling keySet on null throws once only the
		// shared values are in place.
		Set<String> set = requestParams.keySet();
		for (String key : set) {
			// String.valueOf turns a null value into the text null, so only values whose string
			// form is empty are stored as empty strings.
			String value = String.valueOf(requestParams.get(key));
			if (value != null && !value.isEmpty()) {
				put(key, value);
			}else{
				put(key, "");
			}
		}
	}

    public RequestEntity(Bundle requestBundle){
        putPublicParams();
        Set<String> keySet = requestBundle.keySet();
        for (String key : keySet) {
        	// Each value is stored by its string form, whatever its type, so a boolean true
        	// becomes "true".
        	Object object = requestBundle.get(key);
            String value = String.valueOf(object);
            if (null != value && !value.isEmpty()) {
                put(key, value);
            } else {
                put(key, "");
            }
        }
    }

    private void putPublicParams(){
        // Each value is a snapshot taken when the entity is built; later changes in the singletons
        // do not reach an existing entity.
        put(PACKAGENAME, SDKInformation.getInstance().getPackageName());
        put(GPID, SDKInformation.getInstance().getGpid());
        put(MAC, SDKInformation.getInstance().getMac());
        put(PACKAGEVERSION, SDKInformation.getInstance().getPackageVersion());
        // The publish platform is stored twice, here and under CHANNELID below.
        put(PUBLISHPLATFORM,  SDKInformation.getInstance().getMetaDataBundle().getStringData(MetaDataKey.PUBLISH_PLATFORM));
        // The device model is stored under the phoneModel key, not under DEVICEMODEL.
        put(PHONEMODEL, SDKInformation.getInstance().getDeviceModel());
        put(ANDROIDID, SDKInformation.getInstance().getDeviceID());
		put(UEANDROIDID,SDKInformation.getInstance().getUeDeviceID());
        put(IMEI, SDKInformation.getInstance().getImei());
        put(NETTYPE, SDKInformation.getInstance().getNetType());
        put(APPS, ADPlugin.getInstance().getApps());
        put(CUSTOMUSERID, SDKInformation.getInstance().getCustomUserID());
        put(LANGUAGE, SDKInformation.getInstance().getLanguage());
        put(COUNTRY, SDKInformation.getInstance().getCountry());
        put(OSVERSION, SDKInformation.getInstance().getOsVersion());

        put(SDKVERSION, SDKInformation.getInstance().getSdkVersionCode());
        put(SDKVERSION_NAME, SDKInformation.getInstance().getSdkVersionName());
        put(PTCODE, SDKInformation.getInstance().getSdkConfigMap().getStringData("PTCODE"));
        put(DEVICEPLATE, SDKInformation.getInstance().getDeviceType());
        put(RequestEntity.CHANNELID, SDKInformation.getInstance().getMetaDataBundle().getStringData(MetaDataKey.PUBLISH_PLATFORM));
        put(TIMEZONE, SDKInformation.getInstance().getTimeZone());
        put(BATTERY, SDKInformation.getInstance().getBattery());
        put(RATIO, SDKInformation.getInstance().getRatio());
        // Flags are stored as text, so a true flag becomes "true".
        put(IS_FIRST, String.valueOf(UserInformation.getInstance().getFirstRunFlag()));
		put(IS_DBLINK, String.valueOf(UserInformation.getInstance().getDeeplinkFlag()));
		put(DEEP_LINK_URL, UserInformation.getInstance().getDeepLinkURL());
		put(APP_LANGUAGE, UserInformation.getInstance().getAppLanguage());
		put(THIRDPLATFORM, UserInformation.getInstance().getThirdPlatform());
		put(ADVERTISER, SDKInformation.getInstance().getAdvertiser());

		put(USER_MODE, SDKInformation.getInstance().getSdkConfigMap().getStringData("USER_MODE"));
        //获取从预注册带过来的cid
		Activity activity = RiverSDKApplicationProxy.getCurrentActivity();
		if(activity != null){
			// A new PurchaseDao is made for each entity and is queried with the application
			// context.
			PurchaseDao purchaseDao = new PurchaseDao();
			boolean isFromPreRegister = purchaseDao.isFromPreRegister(activity.getApplicationContext());
			if(isFromPreRegister){
				put(CID, CID_FROM_PRE_REGISTER);
			}
		}

        put(JGPID, SDKInformation.getInstance().getMetaDataBundle().getStringData(MetaDataKey.PID));
    }

    @Override
    public String toString() {
        String rt = "";

        // Every constructor adds the shared values, so this branch is reached only after entries
        // have been removed.
        if(isEmpty()){
            rt = "{}";
        } else {
            JSONObject Json = new JSONObject();
            Set<Entry<String, String>> set = entrySet();
            // HashMap iteration order is unspecified, so nothing may rely on key order in the JSON
            // text.
            for (Iterator<Entry<String, String>> it = set.iterator(); it
                    .hasNext();) {
                Entry<String, String> entry = it.next();
                String key = entry.getKey();
                String value = entry.getValue();
                try {
                    // Android's JSONObject removes the name when the value is null, so null
                    // entries are left out of the text; a pair that throws is logged and skipped,
                    // and the rest are still written.
                    Json.put(key, value);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
            rt = Json.toString();
        }
        return rt;
    }
	
	public String getValue(String key){
		String result = "";
		if(StringVerifyUtil.isNotEmpty(key)){
			if(containsKey(key)){
				// Returns empty text for an empty key, an absent key or a null value.
				result = get(key) == null ? "" : get(key).toString();
			}
		}
		
		return result;
	}

	/**
	 * [设备型号]
	 */
	public static final String DEVICE = "device";

	/**
	 * [角色id]
	 */

	public static final String ROLE_ID = "role_id";

	/**
	 * [角色名]
	 */
	public static final String ROLE_NAME = "role_name";

	/**
	 * [角色等级]
	 */
	public static final String ROLE_LEVEL = "role_level";

	/**
	 * [改变状态码]
	 */
	public static final String DIFFERENCE = "difference";

	/**
	 * Separate from LOGINACCOUNT, whose key text is in camel case.
	 */
	public static final String LOGIN_ACCOUNT = "login_account";

	public static final String SIGN = "sign";

	/**
	 * [时间戳]
	 */
	public static final String TIMESTAMP = "timeStamp";

	/**
	 * [帖子id]
	 */
	public static final String POST_ID = "postId";

	/**
	 * [批号]
	 */
	public static final String PART_NUMBER = "partNumber";

	public static final String REWARD_TYPE = "rewardType";


	/**
	 * [成就id]
	 */
	public static final String ACHIEVEMENTID = "achievementId";

	public static final String IP = "ip";

	public static final String SHARE_TYPE = "shareType";

	public static final String RECORD_LIST = "record_list";

	public static final String DATA = "data";

	/**
	 * [安卓参数-手机型号]
	 */
	public static final String PHONEMODEL = "phoneModel";

	public static final String BODY = "body";

	public static final String URLVER = "urlVer";

	/**
	 * [错误提示]
	 */
	public static final String MSG = "msg";

	public static final String LOGINID = "loginId";


	public static final String LOGINNAME = "loginName";


	/**
	 * [默认用户密码]
	 */
	public static final String PW = "pw";

    public static final String CHANNELSOURCE = "channelSource";

	public static final String REQUESTID = "requestId";

	public static final String RETRY = "retry";

	public static final String IS_LAST = "isLast";
	public static final String IS_FIRST = "isFirst";
	public static final String IS_DBLINK = "Isdblink";

	/**
	 * The key text is upper case, unlike most keys here.
	 */
	public static final String SEND_ID = "SEND_ID";
	public static final String REMARK = "remark";


	public static final String TAG_CURRENCY = "tagCurrency";
	public static final String TAG_MONEY = "tagMoney";

	public static final String LOCALCURRENCY = "localCurrency";
	public static final String LOCALMONEY = "localMoney";
	public static final String PURCHASE_TYPE = "purchaseType";
	public static final String PRODUCT_DESC = "productDesc";

	public static final String ADVERTISER = "advertiser";
	/**
	 * Same key text as ONESTORE_APPID, so the two constants address one entry.
	 */
	public static final String APPID = "appId";
	public static final String APP_LANGUAGE = "appLanguage";
	public static final String AUTHCODE = "code";
	public static final String AUTHSECRET = "authSecret";
	public static final String AUTHTOKEN = "authToken";
	public static final String BINDACCOUNT = "bindAccount";
	public static final String BUSINESSTOKEN = "businessToken";
	public static final String CHANNELID = "channelId";
	public static final String IDTOKEN = "idToken";
	public static final String LOGINPWD = "loginPwd";
	public static final String LOGINTOKEN = "loginToken";
	public static final String ORDERID = "orderId";
	public static final String PLAYERID = "playerId";
	public static final String PLAYERLEVEL = "playerLevel";
	public static final String PLAYERSIGN = "playerSign";
	public static final String REWARD_ID = "rewardId";
	/**
	 * Camel case here, while ROLE_ID uses an underscore, so the two are separate entries.
	 */
	public static final String ROLEID = "roleId";
	public static final String ROLELEVEL = "roleLevel";
	public static final String ROLENAME = "roleName";
	public static final String SERVERCODE = "gameServerId";
	public static final String SERVERID = "serverId";
	public static final String THIRDPLATFORM = "thirdPlatForm";
	public static final String TS = "ts";
	public static final String TXID = "txid";
	public static final String UPLOAD_ID = "uploadId";
	public static final String URL = "url";
	public static final String VIPLEVEL = "vipLevel";
}
