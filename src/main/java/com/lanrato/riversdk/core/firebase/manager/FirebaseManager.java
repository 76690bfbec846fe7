/*
 * Base class for the push-notification flow. It rate-limits the notification-permission prompt and
 * turns notification-launch intents into routes. Subclasses supply showing the dialog, uploading
 * the token, executing a route and recording clicks. On a cold start, onCreate saves the intent's
 * string extras as JSON in FirebaseDao and records the click; a later onReportServerCode call
 * rebuilds a Bundle from it and routes. On a warm start, onNewIntent records the click and routes
 * at once. handleRoute clears the saved data after executing, so a stored notification is routed
 * once.
 */
package com.lanrato.riversdk.core.firebase.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.GsonWrapper;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.firebase.dao.FirebaseDao;
import com.lanrato.riversdk.core.util.NotificationUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public abstract class FirebaseManager {

	protected static final String TAG = "FirebaseManager";

	/**
	 * This is the intent action marking a launch from a notification; onCreate and onNewIntent
	 * ignore any other action.
	 */
	public static final String ACTION_OPEN_GAME_ACTIVITY = "ACTION_OPEN_GAME_ACTIVITY";

	public static final String HIDE_WINDOW = "hide_window";
	public static final String OPEN_WINDOW = "open_window";
	public static final String OPEN_BROWSER = "browser";
	public static final String OPEN_WEBVIEW = "webview";
	public static final String FB_SHARE = "fb_share";
	public static final String FB_SOCIAL = "fb_social";


	/**
	 * This is the extras key whose value is passed as the message id to
	 * statisticNotificationClick.
	 */
	public static final String SEND_ID = "SEND_ID";

	protected FirebaseDao mFirebaseDao;

	protected Gson mGson;

	//隐藏浮层
	public static final  String HIDE_WINDOW_STR = "隐藏浮层";
	//打开浮层
	public static final  String OPEN_WINDOW_STR = "打开浮层";

	/**
	 * Both fields come from shared singletons, so every subclass instance reads and writes the
	 * same preference store.
	 */
	public FirebaseManager(){
		mFirebaseDao = FirebaseDao.getInstance();
		mGson = GsonWrapper.getGson();
	}

	/**
	 * If notifications are enabled, the count is reset to 0 so a later disable prompts at once. If
	 * disabled, the dialog shows immediately when the count is 0, at most every 7 days while the
	 * count is 1 to 3, and at most every 30 days after that. For example, with a count of 2 and
	 * the dialog last shown 8 days ago, 8 > 7 days, so it shows and the count becomes 3.
	 */
	public void checkPermissionStatusInterGame(@NonNull Activity activity) {
		if (!CommonUtils.isValidActivity(activity)) {
			LogHelper.e(TAG, "checkPermissionStatusInterGame activity[" + activity + "] is invaild!!");
			return;
		}

		LogHelper.d(TAG, "checkPermissionStatusInterGame");


		boolean isNotificationOpened = NotificationUtil.isNotificationOpened(activity.getApplicationContext());
		if (isNotificationOpened) {
			mFirebaseDao.setLastShowPermissionDialogCount(activity.getApplicationContext(), 0);
		} else {
			long curTime = System.currentTimeMillis();
			long lastTime = mFirebaseDao.getLastShowPermissionDialogTime(activity.getApplicationContext());
			// This is 86,400,000 ms, which still fits in an int; a week is 604,800,000 ms.
			long oneDay = 1000 * 60 * 60 * 24;
			long oneWeek = oneDay * 7;

			//弹框超过3次仍未打开权限时每30天提示一次
			//否则每7天提示一次
			int showDialogCount = mFirebaseDao.getLastShowPermissionDialogCount(activity.getApplicationContext());
			if (showDialogCount == 0) {
				//没有弹框过,弹出权限弹框
				handleShowPermissionDialog(activity);
			} else if(showDialogCount > 3){
				// Because oneDay is a long, the product 2,592,000,000 ms does not overflow an int.
				long oneMonth = oneDay * 30;
				if (curTime - lastTime > oneMonth) {
					handleShowPermissionDialog(activity);
				}
			} else if (curTime - lastTime > oneWeek) {
				handleShowPermissionDialog(activity);
			}
		}
	}

	/**
	 * 显示权限弹框并且记录本地
	 * @param activity
	 */
	private void handleShowPermissionDialog(@NonNull Activity activity) {
		// The dialog is shown first; then the current time is stored and the stored count is read,
		// incremented and written back.
		showPermssionDialog(activity);
		long curTime = System.currentTimeMillis();
		mFirebaseDao.setLastShowPermissionDialogTime(activity.getApplicationContext(), curTime);

		int showDialogCount = mFirebaseDao.getLastShowPermissionDialogCount(activity.getApplicationContext());
		showDialogCount++;
		mFirebaseDao.setLastShowPermissionDialogCount(activity.getApplicationContext(), showDialogCount);
	}


	public abstract void showPermssionDialog(Activity ctx);

	public abstract void uploadFirebaseTokenToServer(@NonNull Activity activity);


	/**
	 * Only String extras are kept; extras of other types, such as an int, are dropped before the
	 * map is serialised. Routing is deferred: the JSON is saved for onReportServerCode instead of
	 * being routed here.
	 */
	public void onCreate(Context ctx, Intent intent) {
		LogHelper.d(TAG, "onCreate");
		if (ACTION_OPEN_GAME_ACTIVITY.equals(intent.getAction())) {
			if (intent != null && intent.getExtras() != null) {
				Bundle bundle = intent.getExtras();
				Map<String, String> dataMap = new HashMap<>();
				for (String key : bundle.keySet()) {
					Object value = bundle.get(key);
					LogHelper.d(TAG, "onCreate intent key:" + key + ",value:" + value);
					if(value instanceof String){
						dataMap.put(key, (String) value);
					}
				}
				String dataStr = null;
				try {
					dataStr = mGson.toJson(dataMap);
					LogHelper.d(TAG, "onCreate notification data=" + dataStr);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// An empty map still serialises to "{}", which is non-empty, so it is saved and
				// the click is still reported.
				if (StringVerifyUtil.isNotEmpty(dataStr)) {
					mFirebaseDao.setNotificationData(ctx, dataStr);
					String messageId = bundle.getString(SEND_ID);
					statisticNotificationClick(ctx, messageId);
				}
			}
		}
	}

	/**
	 * The saved values were all written as strings in onCreate, so they come back as strings for
	 * the Bundle.
	 */
	public void onReportServerCode(Activity activity){
		String dataStr = mFirebaseDao.getNotificationData(activity.getApplicationContext());
		LogHelper.d(TAG, "onReportServerCode:data="+dataStr);
		if(!TextUtils.isEmpty(dataStr)){
			Map<String, String> dataMap = null;
			try {
				dataMap = mGson.fromJson(dataStr, new TypeToken<Map<String, Object>>(){}.getType());
			} catch (Exception e) {
				// If parsing fails, dataMap stays null; nothing is routed and the saved data is
				// left in place.
				e.printStackTrace();
			}
			if(dataMap != null){
				Bundle bundle = new Bundle();
				for(String key: dataMap.keySet()){
					String value = dataMap.get(key);
					bundle.putString(key, value);
				}
				handleRoute(activity, bundle);
			}
		}
	}

	/**
	 * A warm launch is routed immediately from the intent's extras, without passing through the
	 * preference store.
	 */
	public void onNewIntent(Activity activity, Intent intent) {
		LogHelper.d(TAG, "onNewIntent action:"+(intent==null?"null":intent.getAction()));
		if(intent != null && ACTION_OPEN_GAME_ACTIVITY.equals(intent.getAction())) {
			if (intent != null && intent.getExtras() != null) {
				Bundle bundle = intent.getExtras();
				String messageId = bundle.getString(SEND_ID);
				statisticNotificationClick(activity.getApplicationContext(), messageId);
				handleRoute(activity, bundle);
			}
		}
	}

	protected void handleRoute(Activity activity, Bundle bundle) {
		if(bundle != null) {
			// The route executes before clearing, and clearing stops onReportServerCode from
			// replaying the same notification.
			executeRoute(activity, bundle);
			mFirebaseDao.setNotificationData(activity.getApplicationContext(), "");//清空消息内容
		}
	}

	protected abstract void executeRoute(Activity activity, Bundle bundle);

	protected abstract void statisticNotificationClick(Context context, String messageId);

}
