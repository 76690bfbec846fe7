/*
 * Represents a billing result as a status code plus a debug message. The int-only build returns
 * one of the shared constant instances held by BillingResponses, while the two-argument build and
 * the Builder create new instances. Fields are assigned only inside Builder.build and the outer
 * class has no setters, so an instance keeps its code and message once built.
 */
package com.lanrato.riversdk.functions.googleplay.billing.billingclient;

/**
 * Class for constructing and caching the Response.
 */
public final class BillingResponse {

    /**
     * Each known code returns the same shared instance on every call. Any other code maps to
     * UNKNOWN_ERROR, whose code is -100, so the input code is lost: build(42).getResponseCode()
     * returns -100.
     */
    public static BillingResponse build(int responseCode) {
        BillingResponse result;
        switch (responseCode) {
            case BillingResponses.RESPONSE_OK:
                result = BillingResponses.OK;
                break;
            case BillingResponses.RESPONSE_BILLING_UNAVAILABLE:
                result = BillingResponses.BILLING_UNAVAILABLE;
                break;
            case BillingResponses.RESPONSE_DEVELOPER_ERROR:
                result = BillingResponses.DEVELOPER_ERROR;
                break;
            case BillingResponses.RESPONSE_ERROR:
                result = BillingResponses.ERROR;
                break;
            case BillingResponses.RESPONSE_FEATURE_NOT_SUPPORTED:
                result = BillingResponses.FEATURE_NOT_SUPPORTED;
                break;
            case BillingResponses.RESPONSE_ITEM_ALREADY_OWNED:
                result = BillingResponses.ITEM_ALREADY_OWNED;
                break;
            case BillingResponses.RESPONSE_ITEM_NOT_OWNED:
                result = BillingResponses.ITEM_NOT_OWNED;
                break;
            case BillingResponses.RESPONSE_SERVICE_DISCONNECTED:
                result = BillingResponses.SERVICE_DISCONNECTED;
                break;
            case BillingResponses.RESPONSE_SERVICE_TIMEOUT:
                result = BillingResponses.SERVICE_TIMEOUT;
                break;
            case BillingResponses.RESPONSE_SERVICE_UNAVAILABLE:
                result = BillingResponses.SERVICE_UNAVAILABLE;
                break;
            case BillingResponses.RESPONSE_USER_CANCELED:
                result = BillingResponses.USER_CANCELED;
                break;
            case BillingResponses.RESPONSE_ITEM_UNAVAILABLE:
                result = BillingResponses.ITEM_UNAVAILABLE;
                break;
            default:
                result = BillingResponses.UNKNOWN_ERROR;
                break;
        }
        return result;
    }

    /**
     * Returns the fixed text of the shared instance. For example, 3 gives "Billing service
     * unavailable on device." and an unrecognised code gives "UNKNOWN_ERROR".
     */
    public static String getDebugMsg(int responseCode) {
        BillingResponse result = build(responseCode);
        return result.getMsg();
    }

    /**
     * Keeps the given code even when it matches none of the constants, and the message may be
     * null. The result is a new object, not one of the shared ones.
     */
    public static BillingResponse build(int responseCode, String errorMsg) {
        return BillingResponse.newBuilder()
                .setResponseCode(responseCode)
                .setMessage(errorMsg)
                .build();
    }

    /**
     * True only for code 0, whether the instance is shared or built by hand.
     */
    public boolean isSuccess() {
        return responseCode == BillingResponses.OK.getResponseCode();
    }

    private int responseCode;    // Response status code
    private String msg;          // Debug message

    public int getResponseCode() {
        return responseCode;
    }

    public String getMsg() {
        return msg;
    }


    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Starts at 0, so a Builder whose setResponseCode is never called yields a response that
         * isSuccess reports as successful, with a null message.
         */
        private int responseCode;
        private String msg;

        private Builder() {
        }

        public Builder setResponseCode(int responseCode) {
            this.responseCode = responseCode;
            return this;
        }

        public Builder setMessage(String msg) {
            this.msg = msg;
            return this;
        }

        public BillingResponse build() {
            BillingResponse billingResult = new BillingResponse();
            billingResult.responseCode = responseCode;
            billingResult.msg = msg;
            return billingResult;
        }
    }

}
