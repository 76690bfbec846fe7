/*
 * Holds the start-upload answer, filled through setters. netError and isSuccessful both read code,
 * and hasPermission reads isAllowded.
 */
package com.lanrato.riversdk.core.log.beans;

/**
 * Answer of createUpload: code 1 is success, -1 means no answer (network error); isAllowed 1
 * grants the upload.
 */
public class InitRequestResult {
    private int code;
    /**
     * result has no getter; only toString shows it.
     */
    private int result;
    private String msg;
    private int isAllowded;
    private String token;
    private String uploadId;

    /**
     * A code of 0 (the default), or any value other than -1 and 1, makes both netError and
     * isSuccessful false.
     */
    public boolean netError() {
        return code == -1;
    }

    public boolean isSuccessful() {
        return code == 1;
    }

    public boolean hasPermission() {
        return isAllowded == 1;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setIsAllowded(int isAllowded) {
        this.isAllowded = isAllowded;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    @Override
    public String toString() {
        // The token is left out of this text, while the upload id is included.
        return "InitRequestResult{code=" + code + ", result=" + result + ", msg='" + msg + "', isAllowed=" + isAllowded
                + ", uploadId='" + uploadId + "'}";
    }
}
