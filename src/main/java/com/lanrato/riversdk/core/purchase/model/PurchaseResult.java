/*
 * A write-only holder: its three fields are set through setters and read back only by toString,
 * which formats all of them.
 */
package com.lanrato.riversdk.core.purchase.model;

/**
 * A store's answer to one request, e.g. a failed consume.
 */
public class PurchaseResult {
    /**
     * The status code the store returned for the request.
     */
    private int code;
    private String msg;
    /**
     * Whether the store reported the request as succeeded.
     */
    private boolean success;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return "PurchaseResult{code=" + code + ", msg='" + msg + "', success=" + success + '}';
    }
}
