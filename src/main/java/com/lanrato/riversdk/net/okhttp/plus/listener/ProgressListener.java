package com.lanrato.riversdk.net.okhttp.plus.listener;

/**
 * Told of every block of body bytes written or read (called on the OkHttp thread).
 */
public interface ProgressListener {
    void onProgress(long currentBytes, long totalBytes);
}
