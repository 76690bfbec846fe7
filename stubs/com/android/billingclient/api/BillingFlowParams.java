/* Stand-in for Play Billing's BillingFlowParams (not served by Maven Central). */
package com.android.billingclient.api;

/**
 * BillingClient here reads only skuDetails and developerId; accountId and oldSku are kept but,
 * unlike Play Billing, change nothing.
 */
public class BillingFlowParams {
    SkuDetails skuDetails;
    String developerId;
    String accountId;
    String oldSku;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        public Builder setDeveloperId(String developerId) {
            params.developerId = developerId;
            return this;
        }

        public Builder setAccountId(String accountId) {
            params.accountId = accountId;
            return this;
        }

        public Builder setOldSku(String oldSku) {
            params.oldSku = oldSku;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
