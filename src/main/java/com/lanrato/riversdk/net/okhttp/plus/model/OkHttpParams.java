/*
 * Plain mutable settings: timeout starts at 30 and both flags at false until their setters are
 * called, and no value is checked, so 0 or a negative timeout is stored as given.
 */
package com.lanrato.riversdk.net.okhttp.plus.model;

/**
 * Client settings of OkHttpProxy; the timeout is in seconds.
 */
public class OkHttpParams {
    private int timeout = 30;
    private boolean cookieFlag;
    private boolean debug;

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setCookieFlag(boolean cookieFlag) {
        this.cookieFlag = cookieFlag;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
