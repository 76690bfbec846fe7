/*
 * Builds a fresh Call from the url, tag and parameters each time enqueue or execute runs, so one
 * builder can issue the same GET repeatedly.
 */
package com.lanrato.riversdk.net.okhttp.plus.builder;

import com.lanrato.riversdk.net.okhttp.plus.callback.OkCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * GET with the parameters appended to the query string.
 */
public class GetRequestBuilder extends OkRequestBuilder<GetRequestBuilder> {

    public GetRequestBuilder(OkHttpClient httpClient) {
        super(httpClient);
    }

    private Call newCall() {
        // url must already be set; HttpUrl.get rejects a malformed address with
        // IllegalArgumentException.
        HttpUrl.Builder url = HttpUrl.get(mUrl).newBuilder();
        if (mParams != null) {
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                // Values are percent-encoded and added after any query already in the url; a null
                // value becomes an empty one, so {a=null} gives ?a=.
                url.addQueryParameter(entry.getKey(), value(entry.getValue()));
            }
        }
        return mHttpClient.newCall(new Request.Builder().url(url.build()).tag(mTag).get().build());
    }

    public Call enqueue(OkCallback<?> callback) {
        Call call = newCall();
        call.enqueue(callback);
        return call;
    }

    public Response execute() throws IOException {
        return newCall().execute();
    }
}
