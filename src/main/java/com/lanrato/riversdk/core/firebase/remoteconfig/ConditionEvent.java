/*
 * Gson model of the remote-config condition events: an on/off flag, single-event rules,
 * multi-event rules and the dollar rule.
 */
package com.lanrato.riversdk.core.firebase.remoteconfig;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Remote-config condition events, e.g.
 * {"isWork":"1","single":[...],"multi":[...],"dollar":{"isWork":"1","base":"1"}}.
 */
public class ConditionEvent {

    /**
     * JSON keys come from the ConfigKey constants; any key missing from the JSON leaves its field
     * null, so each getter may return null.
     */
    @SerializedName(ConfigKey.IS_WORK)
    private String isWork;

    @SerializedName(ConfigKey.SINGLE)
    private List<SingleCondition> singleConditions;

    @SerializedName(ConfigKey.MULTI)
    private List<MultiCondition> multiConditions;

    @SerializedName(ConfigKey.DOLLAR)
    private DollarEvent dollarEvent;

    public String getIsWork() {
        return isWork;
    }

    public List<SingleCondition> getSingleConditions() {
        return singleConditions;
    }

    public List<MultiCondition> getMultiConditions() {
        return multiConditions;
    }

    public DollarEvent getDollarEvent() {
        return dollarEvent;
    }
}
