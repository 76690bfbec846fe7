package com.lanrato.riversdk.core.firebase.remoteconfig;

/**
 * When eventName is tracked and condition holds (a number the event value must reach, or an event
 * that must have been reported), reportName is sent. repeat "1" allows sending it again.
 */
public class SingleCondition {

    private String eventName;
    private String condition;
    private String repeat;
    private String reportName;

    public String getEventName() {
        return eventName;
    }

    public String getCondition() {
        return condition;
    }

    public String getRepeat() {
        return repeat;
    }

    public String getReportName() {
        return reportName;
    }
}
