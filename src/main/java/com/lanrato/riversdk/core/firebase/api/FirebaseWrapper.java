/*
 * Wraps the Firebase SDK calls the SDK needs behind one lazily created singleton: app
 * initialisation, reading the instance id token, subscribing to and unsubscribing from messaging
 * topics, and fetching remote config. Each asynchronous result reaches the caller through a
 * listener-backed callback. Failures report the FAILED code with a message looked up from string
 * resources by key, or with the exception's message. init hands the context to
 * FirebaseApp.initializeApp so the default app exists for the getInstance lookups in the other
 * methods.
 */
package com.lanrato.riversdk.core.firebase.api;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class FirebaseWrapper {
	private static final String TAG = FirebaseWrapper.class.getSimpleName();

	/**
	 * Volatile so the double-checked locking in getInstance never lets another thread see a partly
	 * constructed instance.
	 */
	private static volatile FirebaseWrapper mInstance = null;

	/**
	 * The outer null check skips locking once the instance exists. The inner check stops two
	 * threads that both saw null from each creating one.
	 */
	public static FirebaseWrapper getInstance(){
		if(mInstance == null){
			synchronized (FirebaseWrapper.class){
				if(mInstance == null){
					mInstance = new FirebaseWrapper();
				}
			}
		}
		return mInstance;
	}

	private FirebaseWrapper(){}

	public void init(Context ctx) {
		FirebaseApp.initializeApp(ctx);
	}

	/**
	 * These are the status codes passed as the int code to FirebaseCallback.onFailed; the methods
	 * here pass FAILED, which auto-unboxes to 0.
	 */
	public static final Integer SUCCESS = 1;
	public static final Integer CANCEL = -1;
	public static final Integer FAILED = 0;

	public interface FirebaseCallback<T> {
		void onSuccess(T data);
		void onFailed(int code, String msg);
	}

	/**
	 * On success the token goes to onSuccess. The analytics user id is set to the installation id,
	 * a different value from the token.
	 */
	public void getInstanceId(final Context context, final FirebaseCallback<String> callback) {
		FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
			@Override
			public void onComplete(@NonNull Task<InstanceIdResult> task) {
				// The method returns here because reading getResult on a failed task would throw
				// instead of giving a token.
				if (!task.isSuccessful()) {
					String msg = ResourceUtils.getString(context,"r1_firebase_get_token_failed");
					callback.onFailed(FAILED, msg);
					return;
				}

				String token = task.getResult().getToken();
				FirebaseAnalytics.getInstance(context).setUserId(task.getResult().getId());
				callback.onSuccess(token);
			}
		});
	}

	/**
	 * Completion failures arrive through the listener. Exceptions thrown while starting the
	 * request are caught below, and both paths report FAILED.
	 */
	public void subscribeToTopic(final Context context, String topic, final FirebaseCallback<String> callback) {
		try {
			FirebaseMessaging.getInstance().subscribeToTopic(topic)
					.addOnCompleteListener(new OnCompleteListener<Void>() {
						@Override
						public void onComplete(@NonNull Task<Void> task) {
							// The success message is loaded first and is replaced only when the
							// task failed.
							String msg = ResourceUtils.getString(context,"r1_firebase_subscribe_topic_success");
							if (task.isSuccessful()) {
								callback.onSuccess(msg);
							} else {
								msg = ResourceUtils.getString(context,"r1_firebase_subscribe_topic_failed");
								callback.onFailed(FAILED, msg);
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			callback.onFailed(FAILED, e.getMessage().toString() );
		}
	}

	/**
	 * Works the same way as subscribeToTopic, using the unsubscribe call and its own resource
	 * keys.
	 */
	public void unsubscribeFromTopic(final Context context, String topic, final FirebaseCallback<String> callback) {
		try {
			FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
					.addOnCompleteListener(new OnCompleteListener<Void>() {
						@Override
						public void onComplete(@NonNull Task<Void> task) {
							String msg = ResourceUtils.getString(context,"r1_firebase_unsubscribe_topic_success");
							if (task.isSuccessful()) {
								callback.onSuccess(msg);
							} else {
								msg = ResourceUtils.getString(context,"r1_firebase_unsubscribe_topic_failed");
								callback.onFailed(FAILED, msg);
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			callback.onFailed(FAILED, e.getMessage().toString() );
		}
	}

	/**
	 *
	 * 更新Firebase配置数据回调
	 */
	public interface UpdateRemoteConfigCallback {
		/**
		 * Receives the remote config instance only after a successful fetch and activation.
		 */
		public void onComplete(FirebaseRemoteConfig firebaseRemoteConfig);
	}

	/**
	 * 更新云端配置数据
	 * @param activity
	 * @param updateRemoteCallback
     */
	public void initAndUpdateRemoteConfigCallback(Activity activity, final UpdateRemoteConfigCallback updateRemoteCallback) {
		final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

		// With a minimum fetch interval of 3600 seconds (one hour), repeated calls within the hour
		// may be served from cached values instead of a new fetch.
		FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
				.setDeveloperModeEnabled(false)
				.setMinimumFetchIntervalInSeconds(3600)
				.build();

		firebaseRemoteConfig.setConfigSettings(configSettings);
		// This returns the same default instance as above, so the settings just applied govern
		// this fetch.
		final FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
		// Binding the listener to the activity detaches it when that activity stops, so a result
		// arriving later is dropped.
		config.fetchAndActivate().addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
			@Override
			public void onComplete(@NonNull Task<Boolean> task) {
				// When the task fails or no callback was given, nothing is reported, so callers
				// get no signal on failure.
				if(updateRemoteCallback != null && task.isSuccessful()){
					updateRemoteCallback.onComplete(config);
				}
			}
		});

	}
}
