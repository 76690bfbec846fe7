package com.lanrato.riversdk.global.webview.model;

/**
 * Reply sent to a page as JSON: {"result":..., "msg":..., "data":...}.
 */
public class JSParams {
    private String result;
    private String msg;
    private Object data;

    public void setResult(String result) {
        this.result = result;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
