/*
 * Holds the answer to one part upload, filled through setters. isSuccessful and invalidToken test
 * code against the two constants, and the part number and message are kept for the caller.
 */
package com.lanrato.riversdk.core.log.beans;

/**
 * Answer to one uploaded part: code 1 is success, code 2 means the upload token is no longer valid.
 */
public class UploadRequestResult {
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_INVALID_TOKEN = 2;

    /**
     * Left at 0, code matches neither constant, so both checks return false.
     */
    private int code;
    /**
     * result has no getter; toString alone shows it.
     */
    private int result;
    private int currentPart;
    private String msg;

    public boolean isSuccessful() {
        return code == CODE_SUCCESS;
    }

    public boolean invalidToken() {
        return code == CODE_INVALID_TOKEN;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getCurrentPart() {
        return currentPart;
    }

    public void setCurrentPart(int currentPart) {
        this.currentPart = currentPart;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "UploadRequestResult{code=" + code + ", result=" + result + ", part=" + currentPart + ", msg='" + msg + "'}";
    }
}
