/*
 * Writes a successful response body to a temporary file, renames it into place and reports the
 * result; network errors, non-2xx codes, a missing body and file errors all go to
 * onFailure(Exception). As a ProgressListener it can be passed to
 * BodyWrapper.addProgressResponseListener, and each progress event is re-posted to the main thread
 * as a Progress.
 */
package com.lanrato.riversdk.net.okhttp.plus.listener;

import android.os.Handler;
import android.os.Looper;

import com.lanrato.riversdk.net.okhttp.plus.model.Progress;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * Saves the response body to destDir/destName once it is complete; results and progress arrive on the main thread.
 */
public abstract class DownloadListener implements Callback, ProgressListener {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final String mDestDir;
    private final String mDestName;

    public DownloadListener(String destDir, String destName) {
        mDestDir = destDir;
        mDestName = destName;
    }

    public abstract void onSuccess(File file);

    public abstract void onUIProgress(Progress progress);

    public abstract void onFailure(Exception e);

    @Override
    public void onFailure(Call call, IOException e) {
        postFailure(e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            // A missing body is handled like a bad status, so the message still carries the status
            // line, such as HTTP 200 OK.
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code() + " " + response.message());
            }
            final File file = new File(mDestDir, mDestName);
            // The body goes to a file beside it first, so a reader never sees a half-written file.
            File part = new File(mDestDir, mDestName + ".part");
            try {
                // Okio.sink throws FileNotFoundException when destDir does not exist, which then
                // ends in onFailure.
                BufferedSink sink = Okio.buffer(Okio.sink(part));
                try {
                    sink.writeAll(response.body().source());
                } finally {
                    // The sink is closed before the rename so every buffered byte is on disk
                    // first.
                    sink.close();
                }
                if (!part.renameTo(file)) {
                    throw new IOException("cannot rename " + part + " to " + file);
                }
            } finally {
                // After a successful rename the part path no longer exists and this does nothing;
                // after a failure it removes the partial file.
                part.delete();
            }
            // onSuccess is posted only after the rename has succeeded.
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    onSuccess(file);
                }
            });
        } catch (Exception e) {
            postFailure(e);
        } finally {
            response.close();
        }
    }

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

    private void postFailure(final Exception e) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                onFailure(e);
            }
        });
    }
}
