package com.lanrato.riversdk.functions.googleplay.billing.billingclient;

/**
 * There are some common BillingResponses.
 */
public final class BillingResponses {
    /**
     * Values must stay distinct because BillingResponse.build switches on them. A duplicate would
     * be a duplicate case label and would not compile.
     */
    public static final int RESPONSE_FEATURE_NOT_SUPPORTED = -2;
    public static final int RESPONSE_SERVICE_DISCONNECTED = -1;
    /**
     * 0 is also the default int, so a response built without an explicit code reads as OK.
     */
    public static final int RESPONSE_OK = 0;
    public static final int RESPONSE_USER_CANCELED = 1;
    public static final int RESPONSE_SERVICE_UNAVAILABLE = 2;
    public static final int RESPONSE_BILLING_UNAVAILABLE = 3;
    public static final int RESPONSE_ITEM_UNAVAILABLE = 4;
    public static final int RESPONSE_DEVELOPER_ERROR = 5;
    public static final int RESPONSE_ERROR = 6;
    public static final int RESPONSE_ITEM_ALREADY_OWNED = 7;
    public static final int RESPONSE_ITEM_NOT_OWNED = 8;
    /**
     * Listed out of numeric order. The negative codes in use are -3 to -1 and -100.
     */
    public static final int RESPONSE_SERVICE_TIMEOUT = -3;
    /**
     * This value has no case in BillingResponse.build. It reaches UNKNOWN_ERROR through the
     * default branch, like any other unlisted code.
     */
    public static final int RESPONSE_UNKNOWN_ERROR = -100;

    /**
     * The request has reached the maximum timeout before Google Play responds.
     */
    static final BillingResponse SERVICE_TIMEOUT = BillingResponse.newBuilder()
            .setResponseCode(RESPONSE_SERVICE_TIMEOUT)
            .setMessage("Timeout communicating with service.")
            .build();

    /**
     * Requested feature is not supported by Play Store on the current device.
     */
    static final BillingResponse FEATURE_NOT_SUPPORTED = BillingResponse.newBuilder()
            .setResponseCode(RESPONSE_FEATURE_NOT_SUPPORTED)
            .setMessage("Client does not support the feature.")
            .build();


    /**
     * Play Store service is not connected now - potentially transient state.
     */
    static final BillingResponse SERVICE_DISCONNECTED = BillingResponse.newBuilder()
            .setResponseCode(RESPONSE_SERVICE_DISCONNECTED)
            .setMessage("Service connection is disconnected.")
            .build();


    /**
     * Success
     */
    static final BillingResponse OK = BillingResponse.newBuilder()
            .setResponseCode(RESPONSE_OK)
            .setMessage("OK")
            .build();

    /**
     * User pressed back or canceled a dialog
     */
    static final BillingResponse USER_CANCELED = BillingResponse.newBuilder()
            .setResponseCode(RESPONSE_USER_CANCELED)
            .setMessage("USER_CANCELED")
            .build();

    /**
     * Network connection is down
     */
    static final BillingResponse SERVICE_UNAVAILABLE = BillingResponse.newBuilder()
            .setResponseCode(RESPONSE_SERVICE_UNAVAILABLE)
            .setMessage("Network connection is down.")
            .build();

    /**
     * Billing service is unavailable on the device
     */
    static final BillingResponse BILLING_UNAVAILABLE = BillingResponse.newBuilder()
            .setResponseCode(RESPONSE_BILLING_UNAVAILABLE)
            .setMessage("Billing service unavailable on device.")
            .build();

    /**
     * Requested product is not available for purchase
     */
    static final BillingResponse ITEM_UNAVAILABLE = BillingResponse.newBuilder()
            .setResponseCode(RESPONSE_ITEM_UNAVAILABLE)
            .setMessage("Item is unavailable for purchase.")
            .build();

    /**
     * Invalid arguments provided to the API.
     */
    static final BillingResponse DEVELOPER_ERROR = BillingResponse.newBuilder()
            .setResponseCode(RESPONSE_DEVELOPER_ERROR)
            .setMessage("DEVELOPER_ERROR")
            .build();

    /**
     * Fatal error during the API action
     */
    static final BillingResponse ERROR = BillingResponse.newBuilder()
            .setResponseCode(RESPONSE_ERROR)
            .setMessage("ERROR")
            .build();

    /**
     * Failure to purchase since item is already owned
     */
    static final BillingResponse ITEM_ALREADY_OWNED = BillingResponse.newBuilder()
            .setResponseCode(RESPONSE_ITEM_ALREADY_OWNED)
            .setMessage("ITEM_ALREADY_OWNED")
            .build();

    /**
     * Failure to consume since item is not owned
     */
    static final BillingResponse ITEM_NOT_OWNED = BillingResponse.newBuilder()
            .setResponseCode(RESPONSE_ITEM_NOT_OWNED)
            .setMessage("ITEM_NOT_OWNED")
            .build();

    /**
     * Unknown error
     */
    static final BillingResponse UNKNOWN_ERROR = BillingResponse.newBuilder()
            .setResponseCode(RESPONSE_UNKNOWN_ERROR)
            .setMessage("UNKNOWN_ERROR")
            .build();

    /**
     * Package-private, so classes outside this package cannot create instances. Every member here
     * is static.
     */
    BillingResponses() {
    }

}
