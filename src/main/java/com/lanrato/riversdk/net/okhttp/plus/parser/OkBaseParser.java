package com.lanrato.riversdk.net.okhttp.plus.parser;

import java.io.IOException;

import okhttp3.Response;

/**
 * Turns a successful response into the value handed to the callback.
 */
public abstract class OkBaseParser<T> {
    public abstract T parse(Response response) throws IOException;
}
