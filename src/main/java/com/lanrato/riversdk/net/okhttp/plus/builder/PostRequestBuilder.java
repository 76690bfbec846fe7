/*
 * Builds a new Call for each enqueue or execute from the url, tag and parameters, sending the
 * parameters form-encoded in the body.
 */
package com.lanrato.riversdk.net.okhttp.plus.builder;

import com.lanrato.riversdk.net.okhttp.plus.callback.OkCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * POST with the parameters as a form-urlencoded body.
 */
public class PostRequestBuilder extends OkRequestBuilder<PostRequestBuilder> {

    public PostRequestBuilder(OkHttpClient httpClient) {
        super(httpClient);
    }

    private Call newCall() {
        // With no parameters the POST still carries an empty form body; a null value is sent as an
        // empty field, such as a=.
        FormBody.Builder body = new FormBody.Builder();
        if (mParams != null) {
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                body.add(entry.getKey(), value(entry.getValue()));
            }
        }
        // Request.Builder.url rejects an invalid address with IllegalArgumentException, so url
        // must be set first.
        return mHttpClient.newCall(new Request.Builder().url(mUrl).tag(mTag).post(body.build()).build());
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
