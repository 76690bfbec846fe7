/*
 * Adds nothing to the exchange but log lines. BASIC logs the request line and the response status,
 * url and duration, HEADERS adds both header sets, and BODY adds form fields and a peek at textual
 * response bodies.
 */
package com.lanrato.riversdk.net.okhttp.plus.logging;

import com.lanrato.riversdk.common.log.LogHelper;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Logs each exchange through LogHelper. Request bodies are logged only when they are forms (other
 * bodies are never written twice); response bodies only when textual, up to 64 KiB.
 */
public class HttpLoggingInterceptor implements Interceptor {

    private static final String TAG = "OkHttp";
    private static final long MAX_BODY_LOG = 64 * 1024;

    public enum Level {
        NONE, BASIC, HEADERS, BODY
    }

    private volatile Level level = Level.NONE;

    public void setLevel(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Read once into a local, so a setLevel from another thread cannot change the level
        // partway through one exchange.
        Level level = this.level;
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        boolean headers = level == Level.HEADERS || level == Level.BODY;
        boolean body = level == Level.BODY;

        StringBuilder sb = new StringBuilder("--> ").append(request.method()).append(' ').append(request.url());
        if (headers) {
            sb.append('\n').append(request.headers());
        }
        RequestBody requestBody = request.body();
        if (body && requestBody instanceof FormBody) {
            FormBody form = (FormBody) requestBody;
            for (int i = 0; i < form.size(); i++) {
                // Fields are joined as name=value with &, such as a=1&b=2, using the decoded
                // values. Below BODY, and for any other body, only the type and the length are
                // shown, and that length is -1 when unknown.
                sb.append(i == 0 ? "" : "&").append(form.name(i)).append('=').append(form.value(i));
            }
        } else if (requestBody != null) {
            sb.append(" (").append(requestBody.contentType()).append(", ").append(requestBody.contentLength()).append("-byte body)");
        }
        LogHelper.d(TAG, sb.toString());

        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            // The failure is logged and rethrown unchanged, so the caller still sees it.
            LogHelper.d(TAG, "<-- HTTP FAILED: " + e);
            throw e;
        }
        long tookMs = (System.nanoTime() - start) / 1000000;

        sb = new StringBuilder("<-- ").append(response.code()).append(' ').append(response.message())
                .append(' ').append(response.request().url()).append(" (").append(tookMs).append("ms)");
        if (headers) {
            sb.append('\n').append(response.headers());
        }
        MediaType type = response.body() == null ? null : response.body().contentType();
        if (body && type != null && ("text".equals(type.type()) || type.subtype().contains("json"))) {
            // peekBody copies at most 64 KiB without consuming the real body, so the caller can
            // still read it in full.
            sb.append('\n').append(response.peekBody(MAX_BODY_LOG).string());
        }
        LogHelper.d(TAG, sb.toString());
        return response;
    }
}
