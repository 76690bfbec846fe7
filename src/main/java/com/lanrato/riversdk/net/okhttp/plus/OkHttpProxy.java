/*
 * Wraps one OkHttpClient that is built in the constructor from OkHttpParams. The timeout, in
 * seconds, is applied to connect, read and write, and the client also gets a network event
 * listener factory and a logging interceptor set by the debug flag. The get, post and upload
 * builders all receive this same client, and download enqueues on it directly, so they share one
 * dispatcher. That shared dispatcher is what lets cancel find calls by tag. The client is built
 * only once, so changing mParams afterwards has no effect on it.
 */
package com.lanrato.riversdk.net.okhttp.plus;

import com.lanrato.riversdk.net.okhttp.plus.body.BodyWrapper;
import com.lanrato.riversdk.net.okhttp.plus.builder.GetRequestBuilder;
import com.lanrato.riversdk.net.okhttp.plus.builder.PostRequestBuilder;
import com.lanrato.riversdk.net.okhttp.plus.builder.UploadRequestBuilder;
import com.lanrato.riversdk.net.okhttp.plus.listener.DownloadListener;
import com.lanrato.riversdk.net.okhttp.plus.listener.NetEventListener;
import com.lanrato.riversdk.net.okhttp.plus.logging.HttpLoggingInterceptor;
import com.lanrato.riversdk.net.okhttp.plus.model.OkHttpParams;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpProxy {

    private OkHttpClient mHttpClient;
    private OkHttpParams mParams;

    /**
     * Starts from a default OkHttpParams; build hands that same params object to the new proxy.
     */
    public static final class Builder {
        private OkHttpParams mParams = new OkHttpParams();

        /**
         * Each setter changes this builder's params and returns this for chaining.
         */
        public Builder setTimeout(int timeout) {
            mParams.setTimeout(timeout);
            return this;
        }

        public Builder setCookie(boolean enable) {
            mParams.setCookieFlag(enable);
            return this;
        }

        public Builder setDebug(boolean enable) {
            mParams.setDebug(enable);
            return this;
        }

        public OkHttpProxy build() {
            return new OkHttpProxy(mParams);
        }
    }

    public OkHttpProxy() {
        this(new OkHttpParams());
    }

    /**
     * The return value of buildOKHttpClient is not needed here because it also assigns
     * mHttpClient.
     */
    public OkHttpProxy(OkHttpParams params) {
        mParams = params;
        buildOKHttpClient();
    }

    private OkHttpClient buildOKHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // One value sets all three limits, so a timeout of 30 lets each phase take up to 30
        // seconds.
        builder.connectTimeout(mParams.getTimeout(), TimeUnit.SECONDS);
        builder.readTimeout(mParams.getTimeout(), TimeUnit.SECONDS);
        builder.writeTimeout(mParams.getTimeout(), TimeUnit.SECONDS);
        builder.eventListenerFactory(NetEventListener.FACTORY);

        HttpLoggingInterceptor logger = new HttpLoggingInterceptor();
        // BODY logs headers and bodies of each network request when debug is on; NONE logs
        // nothing.
        logger.setLevel(mParams.isDebug() ? HttpLoggingInterceptor.Level.BODY
                : HttpLoggingInterceptor.Level.NONE);
        builder.addNetworkInterceptor(logger);

        mHttpClient = builder.build();
        return mHttpClient;
    }

    public OkHttpClient getHttpClient() {
        return mHttpClient;
    }

    public GetRequestBuilder get() {
        return new GetRequestBuilder(mHttpClient);
    }

    public PostRequestBuilder post() {
        return new PostRequestBuilder(mHttpClient);
    }

    /**
     * Runs asynchronously and returns at once: the listener serves as both the progress hook and
     * the enqueue Callback, and the returned Call lets the caller cancel it.
     */
    public Call download(String url, final DownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        // 创建一个Call
        Call call = BodyWrapper.addProgressResponseListener(mHttpClient, listener).newCall(request);
        // 开始异步请求
        call.enqueue(listener);
        return call;
    }

    public UploadRequestBuilder upload() {
        return new UploadRequestBuilder(mHttpClient);
    }

    /**
     * The tag must not be null, since equals is called on it; both queued and running calls are
     * checked, so a matching call is cancelled whether or not it has started.
     */
    public void cancel(Object tag) {
        Dispatcher dispatcher = mHttpClient.dispatcher();
        for (Call call : dispatcher.queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }

        for (Call call : dispatcher.runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
