/*
 * Value object for one resumable upload whose fields mirror the columns of the upload_log_info
 * table. Only the token and the acknowledged part count can change after construction.
 */
package com.lanrato.riversdk.core.log.db;

import android.text.TextUtils;

/**
 * One log upload: the server's upload id and token, and how many of its parts are acknowledged.
 */
public class UploadInfo {
    private String uploadId;
    private String token;
    /**
     * E.g. 3 with totalParts 5 means two parts remain; isFinished turns true once this reaches 5.
     */
    private int finishedParts;
    private int totalParts;
    private String fileName;
    private String filePath;
    private long fileSize;

    public UploadInfo(String uploadId, String token, int finishedParts, int totalParts, String fileName,
                      String filePath, long fileSize) {
        this.uploadId = uploadId;
        this.token = token;
        this.finishedParts = finishedParts;
        this.totalParts = totalParts;
        this.fileName = fileName;
        this.filePath = filePath;
        this.fileSize = fileSize;
    }

    public String getUploadId() {
        return uploadId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getFinishedParts() {
        return finishedParts;
    }

    public void setFinishedParts(int finishedParts) {
        this.finishedParts = finishedParts;
    }

    public int getTotalParts() {
        return totalParts;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    /**
     * Usable for a resume: ids and path known, and the part counts consistent.
     */
    public boolean isVaild() {
        // A record with totalParts 0, or with 6 finished of 5, is rejected, as is one missing its
        // id, token or path. fileName and fileSize are not checked.
        return !TextUtils.isEmpty(uploadId) && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(filePath)
                && totalParts > 0 && finishedParts >= 0 && finishedParts <= totalParts;
    }

    public boolean isFinished() {
        // Uses >=, so a count past the total also reads as finished, and with totalParts 0 it is
        // finished at once.
        return finishedParts >= totalParts;
    }

    @Override
    public String toString() {
        // The token is not printed.
        return "UploadInfo{uploadId='" + uploadId + "', finishedParts=" + finishedParts + ", totalParts=" + totalParts
                + ", fileName='" + fileName + "', filePath='" + filePath + "', fileSize=" + fileSize + "}";
    }
}
