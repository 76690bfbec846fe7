/*
 * Runs HTTP GET and POST calls, file uploads and file downloads through one lazily built,
 * cookie-enabled OkHttpProxy held by a process-wide singleton. Async results come back through
 * NetCallback: response bodies are parsed into a JSONObject, downloads return a File, and failures
 * become a message string. GET, POST and upload calls are tagged with their URL, so
 * cancelRequest(url) can cancel them by that same string. When a progress dialog is requested,
 * show and dismiss messages go to a Handler on the main looper, which keeps SDKProgressDialog
 * instances in a map keyed by URL. The Activity that hosts a dialog is the one most recently
 * stored by sendShowProgressMessage.
 */
package com.lanrato.riversdk.core.net;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.callback.NetCallback;
import com.lanrato.riversdk.core.view.SDKProgressDialog;
import com.lanrato.riversdk.net.okhttp.plus.OkHttpProxy;
import com.lanrato.riversdk.net.okhttp.plus.callback.OkCallback;
import com.lanrato.riversdk.net.okhttp.plus.listener.DownloadListener;
import com.lanrato.riversdk.net.okhttp.plus.listener.UploadListener;
import com.lanrato.riversdk.net.okhttp.plus.model.OkHttpParams;
import com.lanrato.riversdk.net.okhttp.plus.model.Progress;
import com.lanrato.riversdk.net.okhttp.plus.parser.OkTextParser;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONObject;

public class DoRequestUtil {

    public static final String TAG = "DoRequestUtil";

    /**
     * Shared by every request: each progress-enabled call from an Activity replaces it. A dialog
     * shown later therefore uses whichever Activity was stored last.
     */
    private WeakReference<Activity> mActivity;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference before the
     * constructor has finished.
     */
    private static volatile DoRequestUtil instance = null;

    /**
     * Message code that NetWorkHandler turns into showProgress(url).
     */
    public static final int SHOW_PROGRESS = 10000;

    /**
     * Message code that NetWorkHandler turns into dismissProgress(url).
     */
    public static final int DISMISS_PROGRESS = 10001;

    /**
     * Bound to the main looper so dialogs are created and dismissed on the UI thread, even when a
     * request callback fires on another thread.
     */
    private NetWorkHandler mHandler = new NetWorkHandler(Looper.getMainLooper());
    // 全局取消请求
    private volatile OkHttpProxy mOkHttpProxy;

    /**
     * This field is static but is assigned in the private constructor, so it exists only after
     * getInstance has run. Each entry maps a request URL to the dialog currently shown for it.
     */
    private static WeakHashMap<String, SDKProgressDialog> mProgressDialogMap;

    private DoRequestUtil() {
        mProgressDialogMap = new WeakHashMap<String, SDKProgressDialog>();
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and every
     * later call returns the same object.
     */
    public static DoRequestUtil getInstance() {
        if (null == instance) {
            synchronized (DoRequestUtil.class) {
                if (null == instance) {
                    instance = new DoRequestUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Every method that uses the proxy calls this first, because the field starts out null. It
     * takes the same class lock as getInstance.
     */
    private OkHttpProxy initOKHttpProxy() {
        if (null == mOkHttpProxy) {
            synchronized (DoRequestUtil.class) {
                if (null == mOkHttpProxy) {
                    OkHttpParams params = new OkHttpParams();
                    params.setCookieFlag(true);
                    mOkHttpProxy = new OkHttpProxy(params);
                }
            }
        }
        return mOkHttpProxy;
    }

    /**
     * Calling initOKHttpProxy first ensures getHttpClient is never called on a null proxy.
     */
    public OkHttpClient getOkHttpClient() {
        initOKHttpProxy();
        return mOkHttpProxy.getHttpClient();
    }

    /**
     * The new dialog is shown before any old dialog for the same URL is dismissed and replaced. A
     * repeated request with the same URL therefore swaps dialogs instead of stacking them. With no
     * valid Activity nothing is stored, so a later dismiss does nothing.
     */
    private void showProgress(String requestUrl) {
        if ((mActivity != null) && (CommonUtils.isValidActivity(mActivity.get()))) {
            SDKProgressDialog progressDialog = new SDKProgressDialog(mActivity.get());
            progressDialog.showDialog();
            if (mProgressDialogMap.containsKey(requestUrl)) {
                SDKProgressDialog tempProgressDialog = mProgressDialogMap.remove(requestUrl);
                CommonUtils.dismissWithCheck(tempProgressDialog);
            }
            mProgressDialogMap.put(requestUrl, progressDialog);
        }
    }

    /**
     * An empty URL, or a URL whose dialog was never shown or was already removed, is ignored.
     * Repeated dismisses for the same request are therefore harmless.
     */
    private void dismissProgress(String requestUrl) {
        if (StringVerifyUtil.isNotEmpty(requestUrl)) {
            if (mProgressDialogMap.containsKey(requestUrl)) {
                SDKProgressDialog progressDialog = mProgressDialogMap.remove(requestUrl);
                CommonUtils.dismissWithCheck(progressDialog);
            }
        }
    }

    /**
     * Same as the full overload with isShowProgress set to false.
     */
    public synchronized void doGetRequest(final Context context, final String url, Map<String, String> parameters, final NetCallback<JSONObject> callback) {

        doGetRequest(context, url, parameters, false, callback);
    }

    /**
     * An empty URL returns without ever calling the callback, so the caller gets no success or
     * error.
     */
    public synchronized void doGetRequest(final Context context, final String url, Map<String, String> parameters, final boolean isShowProgress, final NetCallback<JSONObject> callback) {
        LogHelper.i(TAG, context, url, parameters, isShowProgress, callback);
        if (StringVerifyUtil.isEmpty(url)) {
            LogHelper.i(TAG, "doGetRequest the url is empty");
            return;
        }
        if (isShowProgress) {
            sendShowProgressMessage(context, url);
        }
        final OkCallback<String> okCallback = new OkCallback<String>(new OkTextParser()) {
            @Override
            public void onSuccess(int code, String resultData) {
                // The dismiss is sent before parsing, so the dialog closes even when the body is
                // not valid JSON.
                if (isShowProgress) {
                    sendDismissProgressMessage(context, url);
                }
                LogHelper.i(TAG, "doGetRequest[url=" + url + "] onSuccess code=" + code + " result=" + StringVerifyUtil.objectToString(resultData));
                // With an empty body or a null callback, nothing at all is reported to the caller.
                if (StringVerifyUtil.isNotEmpty(resultData) && callback != null) {
                    JSONObject dataObject;
                    try {
                        // The body must be a JSON object. For example, "[1,2]" or "ok" makes this
                        // throw, and the exception message goes to callbackError.
                        dataObject = new JSONObject(resultData);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogHelper.e(TAG, "doGetRequest[url=" + url + "] onSuccess parse error=" + e.toString());
                        callback.callbackError(e.getMessage());
                        return;
                    }
                    // callbackSuccess sits outside the try, so an exception thrown by the caller's
                    // callback is not caught and misreported as a parse error.
                    callback.callbackSuccess(dataObject);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (isShowProgress) {
                    sendDismissProgressMessage(context, url);
                }
                LogHelper.w(TAG, "doGetRequest[url=" + url + "] onFailure:" + e.toString());
                // A socket timeout becomes a localized message; any other failure passes its raw
                // message.
                requestFailureCallback(context, e, callback);
            }
        };

        initOKHttpProxy();
        // tag最好是url，易于取消网络请求
        mOkHttpProxy.get().url(url).tag(url).setParams(parameters).enqueue(okCallback);
    }

    /**
     * Blocks the calling thread, and an IOException propagates to the caller. It returns null for
     * an empty URL, so callers must check for null and close the Response themselves. The method
     * is synchronized on the instance, so other synchronized request methods wait until execute
     * returns.
     */
    public synchronized Response doGetRequestSync(String url, Map<String, String> parameters) throws IOException {
        LogHelper.i(TAG, url, parameters);
        if (StringVerifyUtil.isEmpty(url)) {
            LogHelper.i(TAG, "doGetRequestSync the url is empty");
            return null;
        }
        initOKHttpProxy();
        return mOkHttpProxy.get().url(url).tag(url).setParams(parameters).execute();
    }

    /**
     * This is the POST form of doGetRequestSync, with the same rules: it returns null for an empty
     * URL, blocks while holding the instance lock, and leaves closing the Response to the caller.
     */
    public synchronized Response doPostRequestSync(String url, Map<String, String> parameters) throws IOException {
        LogHelper.i(TAG, url, parameters);
        if (StringVerifyUtil.isEmpty(url)) {
            LogHelper.i(TAG, "doPostRequestSync the url is empty");
            return null;
        }
        initOKHttpProxy();
        return mOkHttpProxy.post().url(url).tag(url).setParams(parameters).execute();
    }

    public synchronized void doPostRequest(
            final Context context,
            final String url,
            final Map<String, String> parameters,
            final NetCallback<JSONObject> callback) {

        // Same as the full overload with isShowProgress set to false.
        doPostRequest(context, url, parameters, false, callback);
    }

    /**
     * Follows the same flow as the async GET, with post() in place of get(). Its parse-error log
     * line leaves out the URL.
     */
    public synchronized void doPostRequest(
            final Context context,
            final String url,
            final Map<String, String> parameters,
            final boolean isShowProgress,
            final NetCallback<JSONObject> callback) {

        LogHelper.i(TAG, context, url, parameters, isShowProgress, callback);
        if (StringVerifyUtil.isEmpty(url)) {
            LogHelper.i(TAG, "doPostRequest the url is empty");
            return;
        }

        if (isShowProgress) {
            sendShowProgressMessage(context, url);
        }

        OkCallback<String> okCallback = new OkCallback<String>(new OkTextParser()) {
            @Override
            public void onSuccess(int code, String resultData) {
                if (isShowProgress) {
                    sendDismissProgressMessage(context, url);
                }
                LogHelper.i(TAG, "doPostRequest[url=" + url + "] onSuccess code=" + code + " result=" + StringVerifyUtil.objectToString(resultData));

                if (StringVerifyUtil.isNotEmpty(resultData) && callback != null) {
                    JSONObject data;
                    try {
                        data = new JSONObject(resultData);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogHelper.e(TAG, "doPostRequest onSuccess parse error=" + e.toString());
                        callback.callbackError(e.getMessage());
                        return;
                    }
                    callback.callbackSuccess(data);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (isShowProgress) {
                    sendDismissProgressMessage(context, url);
                }
                LogHelper.w(TAG, "doPostRequest[url=" + url + "] onFailure:" + e.toString());
                requestFailureCallback(context, e, callback);
            }
        };

        initOKHttpProxy();
        mOkHttpProxy.post().url(url).tag(url).setParams(parameters).enqueue(okCallback);
    }

    /**
     * A missing file is reported straight to callback, so callback must be non-null in that case.
     * The existence check runs before any dialog is requested.
     */
    public synchronized void uploadFile(
            final Context context,
            final String url,
            String fileParamsKey,
            String filepath,
            Map<String, String> parameters,
            final boolean isShowProgress,
            final NetCallback<JSONObject> callback) {
        LogHelper.i(TAG, context, url, fileParamsKey, filepath, parameters, isShowProgress, callback);
        // A null filepath makes the File constructor throw NullPointerException before any check
        // here runs.
        File file = new File(filepath);
        if (!file.exists()) {
            callback.callbackError("file does not exist!");
            return;
        }
        if (isShowProgress) {
            sendShowProgressMessage(context, url);
        }

        // Pairs the form key with the file for the upload builder.
        Pair<String, File> filePair = new Pair<String, File>(fileParamsKey, file);
        UploadListener<String> listener = new UploadListener<String>(new OkTextParser()) {
            @Override
            public void onSuccess(int code, String resultData) {
                if (isShowProgress) {
                    sendDismissProgressMessage(context, url);
                }

                LogHelper.i(TAG, "uploadFile[url=" + url + "] onSuccess code=" + code + " result=" + StringVerifyUtil.objectToString(resultData));

                if (StringVerifyUtil.isNotEmpty(resultData) && callback != null) {
                    JSONObject dataObject;
                    try {
                        dataObject = new JSONObject(resultData);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogHelper.e(TAG, "uploadFile[url=" + url + "] onSuccess parse error=" + e.toString());
                        callback.callbackError(e.getMessage());
                        return;
                    }
                    callback.callbackSuccess(dataObject);
                }
            }

            @Override
            public void onUIProgress(Progress progress) {
                // The dialog is dismissed as soon as every byte is sent, before the server
                // replies. The later dismiss from onSuccess then finds no map entry and does
                // nothing.
                if (progress != null && progress.getCurrentBytes() == progress.getTotalBytes() && isShowProgress) {
                    sendDismissProgressMessage(context, url);
                }
                if (progress.getTotalBytes() != 0) {
                    // Integer percent: for example, 512 of 2048 bytes gives 51200 / 2048 = 25. The
                    // zero check above avoids dividing by zero.
                    long percent = progress.getCurrentBytes() * 100 / progress.getTotalBytes();
                    LogHelper.w(TAG, "uploadFile[url=" + url + "] onUIProgress progress:" + percent + "%");
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // Unlike GET and POST, upload failures do not map timeouts; the raw exception
                // message is passed on.
                e.printStackTrace();
                if (isShowProgress) {
                    sendDismissProgressMessage(context, url);
                }
                LogHelper.w(TAG, "uploadFile[url=" + url + "] onFailure:" + e.toString());
                if (callback != null) {
                    callback.callbackError(e.getMessage());
                }
            }
        };
        initOKHttpProxy();
        mOkHttpProxy.upload().url(url).tag(url).file(filePair).setParams(parameters).start(listener);
    }

    /**
     * There is no empty-URL check here, and callback is called in onSuccess without a null check,
     * so it must be non-null. A missing destination directory is created before the request
     * starts.
     */
    public synchronized void downloadFile(final Context context, final String url, String destFileName, String destFileDir, final boolean isShowProgress, final NetCallback<File> callback) {
        LogHelper.i(TAG, context, url, destFileName, destFileDir, isShowProgress, callback);
        File desFile = new File(destFileDir);
        if (!desFile.exists()) {
            desFile.mkdirs();
        }
        if (isShowProgress) {
            sendShowProgressMessage(context, url);
        }
        initOKHttpProxy();
        // The listener is given the target directory and file name, and onSuccess receives the
        // resulting File.
        mOkHttpProxy.download(url, new DownloadListener(destFileDir, destFileName) {
            @Override
            public void onSuccess(File t) {
                if (isShowProgress) {
                    sendDismissProgressMessage(context, url);
                }
                LogHelper.i(TAG, "downloadFile[url=" + url + "] onSuccess");
                callback.callbackSuccess(t);
            }

            @Override
            public void onUIProgress(Progress progress) {
                // As with uploads, the dialog closes when current bytes equal total bytes, and the
                // dismiss from onSuccess or onFailure is then a no-op.
                if (progress != null && progress.getCurrentBytes() == progress.getTotalBytes() && isShowProgress) {
                    sendDismissProgressMessage(context, url);
                }
                if (progress.getTotalBytes() != 0) {
                    long percent = progress.getCurrentBytes() * 100 / progress.getTotalBytes();
                    LogHelper.w(TAG, "downloadFile[url=" + url + "] onUIProgress progress:" + percent + "%");
                }
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                if (isShowProgress) {
                    sendDismissProgressMessage(context, url);
                }
                LogHelper.w(TAG, "downloadFile[url=" + url + "] onFailure:" + e.toString());
                if (callback != null) {
                    callback.callbackError(e.getMessage());
                }
            }
        });
    }

    /**
     * A timeout is mapped only when a context is available to look up the string. Otherwise the
     * raw message, which may be null, is passed to callbackError.
     */
    private void requestFailureCallback(Context context, Throwable e, NetCallback<JSONObject> callback) {
        e.printStackTrace();
        if (callback != null) {
            String errorMsg = e.getMessage();
            if (null != context && e instanceof SocketTimeoutException) {
                errorMsg = ResourceUtils.getString(context, "r1_sdk_request_timeout");
            }
            callback.callbackError(errorMsg);
        }
    }

    /**
     * Only an Activity context can host a dialog; any other context silently skips it. The
     * Activity is checked here on the caller's thread and checked again in showProgress on the
     * main thread, because it may finish in between.
     */
    private void sendShowProgressMessage(Context context, String requestUrl) {
        boolean isValid = context instanceof Activity;
        if (isValid) {
            mActivity = new WeakReference<Activity>((Activity) context);
            if (CommonUtils.isValidActivity(mActivity.get())) {
                if (mHandler != null && StringVerifyUtil.isNotEmpty(requestUrl)) {
                    Message msg = Message.obtain();
                    msg.obj = requestUrl;
                    msg.what = SHOW_PROGRESS;
                    mHandler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Sent whatever the context type. If no dialog was created, dismissProgress finds no entry and
     * nothing happens.
     */
    private void sendDismissProgressMessage(Context context, String requestUrl) {
        if (mHandler != null && StringVerifyUtil.isNotEmpty(requestUrl)) {
            Message msg = Message.obtain();
            msg.obj = requestUrl;
            msg.what = DISMISS_PROGRESS;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * A non-static inner class, so it can call showProgress and dismissProgress on the singleton
     * that owns it.
     */
    private class NetWorkHandler extends Handler {
        public NetWorkHandler(Looper loop) {
            super(loop);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String requestUrl;
            // A null obj becomes an empty URL, which dismissProgress ignores. The senders only
            // post non-empty URLs anyway.
            if (msg.obj == null) {
                requestUrl = "";
            } else {
                requestUrl = msg.obj.toString();
            }
            // Codes other than the two constants are ignored.
            switch (msg.what) {
                case SHOW_PROGRESS:
                    showProgress(requestUrl);
                    break;
                case DISMISS_PROGRESS:
                    dismissProgress(requestUrl);
                    break;
            }
        }
    }

    /**
     * Cancels by tag, so every request tagged with exactly this URL string is affected. It does
     * not itself dismiss any progress dialog for that URL.
     */
    public void cancelRequest(String url) {
        if (StringVerifyUtil.isEmpty(url)) {
            return;
        }
        initOKHttpProxy();
        mOkHttpProxy.cancel(url);
    }

}
