/*
 * Gathers the remote config key names as string constants so callers share one spelling;
 * PREDICTION_EVENT also appears in the mismatch warning that RemoteConfigManager logs.
 */
package com.lanrato.riversdk.core.firebase.remoteconfig;

/**
 * remoteconfig 的key名字
 */
public class ConfigKey {
    public static final String DOLLAR = "dollar";
    public static final String MULTI = "multi";
    public static final String SINGLE = "single";
    public static final String WILL_PAY = "will_pay";
    public static final String CONDITION_EVENT = "condition";
    public static final String PREDICTION_PAYER = "prediction_payer";
    public static final String PREDICTION_EVENT = "predictionfunc";
    public static final String IS_WORK = "isWork";
}
