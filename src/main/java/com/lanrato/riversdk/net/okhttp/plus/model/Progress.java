/*
 * Immutable snapshot built for each progress event; toString prints like Progress{600/1000}, and a
 * caller working out a fraction must guard against a totalBytes of -1 or 0.
 */
package com.lanrato.riversdk.net.okhttp.plus.model;

/**
 * Bytes transferred so far and the total (-1 when unknown).
 */
public class Progress {
    private final long currentBytes;
    private final long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }

    public long getCurrentBytes() {
        return currentBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    @Override
    public String toString() {
        return "Progress{" + currentBytes + "/" + totalBytes + "}";
    }
}
