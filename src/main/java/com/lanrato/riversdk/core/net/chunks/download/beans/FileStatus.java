/*
 * An immutable snapshot of one file_status row. DownloadDao builds it from a query and writes its
 * fields back on insert, so recording new progress in the object means constructing a new one.
 */
package com.lanrato.riversdk.core.net.chunks.download.beans;

/**
 * The record of one downloaded file: where it is saved, its size and how much has arrived.
 */
public class FileStatus {
    private String fileName;
    private String filePath;
    /**
     * The download URL, which is the key DownloadDao uses to find and replace this row.
     */
    private String url;
    /**
     * Bytes already received, as stored. DownloadDao adds progress deltas to this value in the
     * table, not in this object.
     */
    private long completedSize;
    /**
     * Total size of the file in bytes.
     */
    private long fileSize;
    /**
     * Download state kept as an integer code; this class gives the codes no meaning.
     */
    private int status;

    public FileStatus(String fileName, String filePath, String url, long completedSize, long fileSize, int status) {
        this.fileName = fileName;
        this.filePath = filePath;
        this.url = url;
        this.completedSize = completedSize;
        this.fileSize = fileSize;
        this.status = status;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getUrl() {
        return url;
    }

    public long getCompletedSize() {
        return completedSize;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getStatus() {
        return status;
    }
}
