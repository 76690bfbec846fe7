package com.android.billingclient.api;

import java.security.PrivateKey;

/** The tests' switch of the billing stand-in, which otherwise answers unpaid. */
public final class TestBilling {

    private TestBilling() {
    }

    /** True makes a billing flow end with an owned purchase. Each call forgets the owned purchases. */
    public static void setPaid(boolean paid) {
        synchronized (BillingClient.class) {
            BillingClient.testPaid = paid;
            BillingClient.OWNED.clear();
        }
    }

    /** The key that signs test purchases (SHA1withRSA); without one the signature is empty. */
    public static void setSigningKey(PrivateKey key) {
        synchronized (BillingClient.class) {
            BillingClient.testSigningKey = key;
        }
    }
}
