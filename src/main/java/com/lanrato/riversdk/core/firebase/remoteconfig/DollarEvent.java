package com.lanrato.riversdk.core.firebase.remoteconfig;

import com.google.gson.annotations.SerializedName;

/**
 * One "one_dollar" event is sent per started base amount of a purchase.
 */
public class DollarEvent {

    @SerializedName(ConfigKey.IS_WORK)
    private String isWork;

    private String base;

    public String getIsWork() {
        return isWork;
    }

    public String getBase() {
        return base;
    }
}
