package com.lanrato.riversdk.net.okhttp.plus.listener;

import com.lanrato.riversdk.net.okhttp.plus.callback.OkCallback;
import com.lanrato.riversdk.net.okhttp.plus.model.Progress;
import com.lanrato.riversdk.net.okhttp.plus.parser.OkBaseParser;

/**
 * An OkCallback that is also told, on the main thread, how much of the request body is sent.
 */
public abstract class UploadListener<T> extends OkCallback<T> implements ProgressListener {

    public UploadListener(OkBaseParser<T> parser) {
        super(parser);
    }

    public abstract void onUIProgress(Progress progress);

    @Override
    public void onProgress(long currentBytes, long totalBytes) {
        final Progress progress = new Progress(currentBytes, totalBytes);
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                onUIProgress(progress);
            }
        });
    }
}
