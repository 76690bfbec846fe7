/*
 * Collects files over several file() calls; start then assembles one multipart form with the
 * parameters first and the files after, wraps it for upload progress and enqueues it. The listener
 * acts as both the progress listener and the response callback.
 */
package com.lanrato.riversdk.net.okhttp.plus.builder;

import android.util.Pair;

import com.lanrato.riversdk.net.okhttp.plus.body.BodyWrapper;
import com.lanrato.riversdk.net.okhttp.plus.listener.UploadListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Multipart form POST: the parameters as fields plus each file as a part (field name = pair.first).
 */
public class UploadRequestBuilder extends OkRequestBuilder<UploadRequestBuilder> {

    /**
     * Files are only ever added, so each start call uploads every file added so far.
     */
    private final List<Pair<String, File>> mFiles = new ArrayList<>();

    public UploadRequestBuilder(OkHttpClient httpClient) {
        super(httpClient);
    }

    public UploadRequestBuilder file(Pair<String, File> file) {
        mFiles.add(file);
        return this;
    }

    public Call start(UploadListener<?> listener) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (mParams != null) {
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                body.addFormDataPart(entry.getKey(), value(entry.getValue()));
            }
        }
        for (Pair<String, File> file : mFiles) {
            // Each file is sent as application/octet-stream under its base name, whatever its
            // content.
            body.addFormDataPart(file.first, file.second.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file.second));
        }
        Request request = new Request.Builder().url(mUrl).tag(mTag)
                .post(BodyWrapper.addProgressRequestListener(body.build(), listener)).build();
        Call call = mHttpClient.newCall(request);
        call.enqueue(listener);
        return call;
    }
}
