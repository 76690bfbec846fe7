package com.lanrato.riversdk.core.firebase.remoteconfig;

import java.util.List;

/**
 * reportName is sent once all events in conditions have been reported.
 */
public class MultiCondition {

    private List<String> conditions;
    private String reportName;

    public List<String> getConditions() {
        return conditions;
    }

    public String getReportName() {
        return reportName;
    }
}
