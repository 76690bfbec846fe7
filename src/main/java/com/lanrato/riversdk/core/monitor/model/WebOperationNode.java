/*
 * An immutable value: each field is set once in the constructor and only read through getters,
 * since there are no setters.
 */
package com.lanrato.riversdk.core.monitor.model;

/**
 * One operation done in an SDK web page, with its formatted time.
 */
public class WebOperationNode {

    private String type;
    private String operation;
    /**
     * Extra text belonging to the operation, passed through unchanged.
     */
    private String extentParam;
    /**
     * Already formatted as text by the caller; no date parsing or formatting happens in this
     * class.
     */
    private String oprationTime;

    public WebOperationNode(String type, String operation, String extentParam, String oprationTime) {
        this.type = type;
        this.operation = operation;
        this.extentParam = extentParam;
        this.oprationTime = oprationTime;
    }

    public String getType() {
        return type;
    }

    public String getOperation() {
        return operation;
    }

    public String getExtentParam() {
        return extentParam;
    }

    public String getOprationTime() {
        return oprationTime;
    }
}
