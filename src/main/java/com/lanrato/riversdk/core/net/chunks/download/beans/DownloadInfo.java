package com.lanrato.riversdk.core.net.chunks.download.beans;

import android.text.TextUtils;

public class DownloadInfo {
    /**
     * A download chunk's position within the file at url. All offsets are absolute file byte
     * offsets.
     */
    private int chunkId;//文件被切割成多个chunk，chunkId是当前chunk的id

    private String url;//下载地址
    private long startPosition;//当前chunk的开始点
    /**
     * Inclusive last byte of the chunk, as set by divideChunks.
     */
    private long endPosition;
    private long completedSize; //当前chunk已完成的大小

    public DownloadInfo(int chunkId, String url, long startPosition, long endPosition, long completedSize) {
        this.chunkId = chunkId;
        this.url = url;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.completedSize = completedSize;
    }

    public int getChunkId() {
        return chunkId;
    }

    public void setChunkId(int chunkId) {
        this.chunkId = chunkId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(long startPosition) {
        this.startPosition = startPosition;
    }

    public long getEndPosition() {
        return endPosition;
    }

    public void setEndPosition(long endPosition) {
        this.endPosition = endPosition;
    }

    public long getCompletedSize() {
        return completedSize;
    }

    public void setCompletedSize(long completedSize) {
        this.completedSize = completedSize;
    }


    /**
     * A record is usable when start and end are non-negative, start does not come after end, and the
     * completed bytes fit. With start 1000, end 1999 and 500 completed, it is valid and resumes at
     * 1500. A record whose start + completed exceeds end + 1 is rejected.
     */
    public boolean isVaild() {//判断信息是否合法
        return url != null && !TextUtils.isEmpty(url) && startPosition >= 0 && endPosition >= 0
                && startPosition <= endPosition && startPosition + completedSize <= endPosition + 1;
    }

    @Override
    public String toString() {
        return "DownloadInfo{" +
                "chunkId=" + chunkId +
                ", url='" + url + '\'' +
                ", startPosition=" + startPosition +
                ", endPosition=" + endPosition +
                ", completedSize=" + completedSize +
                '}';
    }
}
