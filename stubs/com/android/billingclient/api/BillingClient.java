/* Stand-in for Play Billing's BillingClient (the Billing Library is not served by Maven Central).
   It connects at once. Its store knows the skus that end in digits, their price in US cents ("gem_499" costs
   $4.99); a sku without them ("no_such_item") is unknown and gets no details. It answers UNPAID: a billing flow ends as USER_CANCELED
   and nothing is owned. Only the tests' TestBilling switches it to paid, and signs with a key of the test's
   own so that the app's own signature check can pass. All answers come back at once. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BillingClient {
    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";
    }

    private static final Pattern TRAILING_DIGITS = Pattern.compile("(\\d{1,6})$");
    // Owned purchases and their sku type; like the store, they outlive any one client.
    static final Map<Purchase, String> OWNED = new LinkedHashMap<>();
    // Set by the tests' TestBilling alone, which lies among the tests.
    static boolean testPaid;
    static PrivateKey testSigningKey;
    private static int orderCount;

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        /**
         * Unlike Play Billing, where build() throws unless pending purchases were enabled, this
         * does nothing and build() never checks for it.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Unlike Play Billing's build(), which throws when no listener was set, this accepts a
         * null listener; that client then reports no flow results.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Becomes ready at once and answers on the caller's thread before returning, where Play
     * Billing binds to the store and answers later; onBillingServiceDisconnected is never called.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(0, ""));
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * A fixed answer in this stub: only subscriptions count as supported, where Play Billing asks
     * the store on the device.
     */
    public BillingResult isFeatureSupported(String feature) {
        return FeatureType.SUBSCRIPTIONS.equals(feature) ? new BillingResult(0, "") : new BillingResult(-2, "Not supported");
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        if (!ready) {
            responseListener.onSkuDetailsResponse(disconnected(), null);
            return;
        }
        List<SkuDetails> list = new ArrayList<>();
        try {
            for (String sku : params.skusList) {
                Matcher m = TRAILING_DIGITS.matcher(sku);
                if (!m.find()) {
                    continue;
                }
                long micros = Long.parseLong(m.group(1)) * 10000;
                Map<String, Object> json = new HashMap<>();
                json.put("productId", sku);
                json.put("type", params.type);
                json.put("price", String.format(Locale.US, "$%.2f", micros / 1e6));
                json.put("price_amount_micros", micros);
                json.put("price_currency_code", "USD");
                json.put("title", sku);
                json.put("description", "Product " + sku);
                list.add(new SkuDetails(new JSONObject(json).toString()));
            }
        } catch (JSONException e) {
            responseListener.onSkuDetailsResponse(new BillingResult(6, e.getMessage()), null);
            return;
        }
        responseListener.onSkuDetailsResponse(new BillingResult(0, ""), list);
    }

    /**
     * Runs the whole flow at once with no purchase screen: the listener hears the final result
     * before this returns, and that same result is returned, where Play Billing returns only
     * whether the screen launched and reports cancels or purchases later.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return endFlow(disconnected(), null);
        }
        SkuDetails skuDetails = params.skuDetails;
        if (skuDetails == null) {
            return endFlow(new BillingResult(5, "SKU details are missing"), null);
        }
        synchronized (BillingClient.class) {
            if (!testPaid) {
                return endFlow(new BillingResult(1, "User canceled"), null);
            }
            for (Purchase owned : OWNED.keySet()) {
                if (owned.getSku().equals(skuDetails.getSku())) {
                    return endFlow(new BillingResult(7, "Item already owned"), null);
                }
            }
            orderCount++;
            Map<String, Object> json = new HashMap<>();
            json.put("orderId", "GPA.TEST-" + orderCount);
            json.put("packageName", context.getPackageName());
            json.put("productId", skuDetails.getSku());
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("developerPayload", params.developerId == null ? "" : params.developerId);
            json.put("purchaseToken", "token." + skuDetails.getSku() + "." + orderCount);
            String purchaseJson = new JSONObject(json).toString();
            Purchase purchase;
            try {
                purchase = new Purchase(purchaseJson, sign(purchaseJson));
            } catch (JSONException e) {
                return endFlow(new BillingResult(6, e.getMessage()), null);
            }
            OWNED.put(purchase, skuDetails.getType());
            return endFlow(new BillingResult(0, ""), Collections.singletonList(purchase));
        }
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(disconnected(), null);
        }
        List<Purchase> list = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Map.Entry<Purchase, String> e : OWNED.entrySet()) {
                if (e.getValue().equals(skuType)) {
                    list.add(e.getKey());
                }
            }
        }
        return new Purchase.PurchasesResult(new BillingResult(0, ""), list);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        if (!ready) {
            responseListener.onConsumeResponse(disconnected(), params.purchaseToken);
            return;
        }
        boolean owned = false;
        synchronized (BillingClient.class) {
            for (Iterator<Purchase> it = OWNED.keySet().iterator(); it.hasNext(); ) {
                if (it.next().getPurchaseToken().equals(params.purchaseToken)) {
                    it.remove();
                    owned = true;
                }
            }
        }
        responseListener.onConsumeResponse(owned ? new BillingResult(0, "") : new BillingResult(8, "Item not owned"),
                params.purchaseToken);
    }

    private BillingResult endFlow(BillingResult result, List<Purchase> purchases) {
        if (listener != null) {
            listener.onPurchasesUpdated(result, purchases);
        }
        return result;
    }

    private static BillingResult disconnected() {
        return new BillingResult(-1, "Service disconnected");
    }

    private static String sign(String data) {
        if (testSigningKey == null) {
            return "";
        }
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(testSigningKey);
            signature.update(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            return "";
        }
    }
}
