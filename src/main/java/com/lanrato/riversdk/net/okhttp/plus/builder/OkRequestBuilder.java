/*
 * Self-typed base for the request builders: T is the subclass, so each setter can return it and a
 * chain of calls keeps the subclass's own methods.
 */
package com.lanrato.riversdk.net.okhttp.plus.builder;

import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * Shared part of the request builders: url, tag and parameters; each setter returns the builder.
 */
@SuppressWarnings("unchecked")
public abstract class OkRequestBuilder<T extends OkRequestBuilder<T>> {

    protected final OkHttpClient mHttpClient;
    protected String mUrl;
    protected Object mTag;
    protected Map<String, String> mParams;

    protected OkRequestBuilder(OkHttpClient httpClient) {
        mHttpClient = httpClient;
    }

    public T url(String url) {
        mUrl = url;
        return (T) this;
    }

    public T tag(Object tag) {
        mTag = tag;
        return (T) this;
    }

    /**
     * Keeps the caller's map itself, so changes made to it before the call is built show up in the
     * request.
     */
    public T setParams(Map<String, String> params) {
        mParams = params;
        return (T) this;
    }

    protected static String value(String value) {
        return value == null ? "" : value;
    }
}
