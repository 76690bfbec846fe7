/*
 * Bridges OkHttp's background callbacks to main-thread result methods: onResponse checks the
 * status, runs the parser and posts onSuccess or onFailure through a shared main-looper Handler.
 * Network errors, non-2xx codes and parser exceptions all end in the one-argument onFailure.
 */
package com.lanrato.riversdk.net.okhttp.plus.callback;

import android.os.Handler;
import android.os.Looper;

import com.lanrato.riversdk.net.okhttp.plus.parser.OkBaseParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Parses the response on the OkHttp thread and delivers the result on the main thread. A non-2xx
 * status is a failure.
 */
public abstract class OkCallback<T> implements Callback {

    /**
     * Static and shared, so subclasses such as UploadListener post to the same main-thread queue.
     */
    protected static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final OkBaseParser<T> mParser;

    public OkCallback(OkBaseParser<T> parser) {
        mParser = parser;
    }

    public abstract void onSuccess(int code, T t);

    public abstract void onFailure(Throwable e);

    @Override
    public void onFailure(Call call, IOException e) {
        postFailure(e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + response.message());
            }
            final int code = response.code();
            // Parsing runs here, off the main thread, while the body is still open; only the
            // parsed result is handed to the posted task.
            final T t = mParser.parse(response);
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    onSuccess(code, t);
                }
            });
        } catch (final Exception e) {
            postFailure(e);
        } finally {
            // Closed in every case, after parsing, so the connection is released even when parsing
            // throws.
            response.close();
        }
    }

    private void postFailure(final Throwable e) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                onFailure(e);
            }
        });
    }
}
