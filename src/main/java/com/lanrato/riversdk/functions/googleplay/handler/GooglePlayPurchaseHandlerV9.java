/*
 * Adapts the Google Play Billing library's SkuDetails and Purchase API to the SDK's
 * platform-neutral PurchaseHandler contract. Each public operation forwards to one shared
 * BillingManager and wraps the caller's listener in an anonymous listener. That wrapper passes
 * failure, cancel and error through unchanged and converts the success payload into SDK model
 * types. Conversion helpers at the end translate in both directions. Library objects become
 * StorePurchaseData or PurchaseProductDetails, and the reverse direction rebuilds library objects
 * by re-parsing the original JSON (and signature) kept in the SDK models. The three-argument init
 * is the only place the manager receives the key and init listener, and dispose releases it.
 */
package com.lanrato.riversdk.functions.googleplay.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.GsonWrapper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.purchase.PurchaseHandler;
import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.PurchaseResult;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.functions.googleplay.billing.billingclient.BillingManager;
import com.lanrato.riversdk.functions.googleplay.billing.billingclient.BillingResponse;
import com.lanrato.riversdk.router.annotation.RiverRoute;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@RiverRoute(path = "/googleplay/purchasev9")
public class GooglePlayPurchaseHandlerV9 extends PurchaseHandler {
    private static final String TAG = "GooglePlayPurchaseHandlerV9";
    /**
     * Single manager instance shared by every operation in this handler; dispose releases it but
     * leaves the field set, so later calls reuse the same object.
     */
    private BillingManager billingManager = new BillingManager();

    /**
     * Returns the shared manager, creating one first if the field is null, so callers never
     * receive null.
     */
    private BillingManager getBillingManager() {
        if (billingManager == null) {
            billingManager = new BillingManager();
        }
        return billingManager;
    }

    @Override
    public String getName() {
        // Name string this handler reports to the SDK.
        return "GooglePlayPurchase2.0.3";
    }

    /**
     * Intentionally does nothing; setup happens in the three-argument overload below.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public void init(Context context, PlatformInfo.PlatformConfig params, final PurchaseListener<Integer> listener) {
        LogHelper.i(TAG, "PlatformConfig : " + StringVerifyUtil.objectToString(params));
        // With a null config the manager is not initialized and the listener receives no callback
        // from this method.
        if (params != null) {
            // The config's API key is what gets passed to the manager as the public RSA key.
            String publicRsaKey = params.getApiKey();
            getBillingManager().init(context, publicRsaKey, listener);
        }
    }

    @Override
    public void queryPurchases(final Context context, final String productId, final PurchaseListener<List<StorePurchaseData>> listener) {
        // Asks the manager for in-app purchases only, and returns every purchase it reports,
        // converted to SDK form.
        getBillingManager().queryInAppPurchases(context, new PurchaseListener<List<Purchase>>() {
            @Override
            public void onFailure(int errorCode, String message) {
                listener.onFailure(errorCode, message);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onError(int errorCode, String message, Map<String, Object> map) {
                listener.onError(errorCode, message, map);
            }

            @Override
            public void onSuccess(List<Purchase> purchaseList) {
                List<StorePurchaseData> storePurchaseList = new ArrayList<>();
                // A null or empty result still produces onSuccess with an empty list, never null.
                if (purchaseList != null && purchaseList.size() > 0) {
                    for (Purchase purchase : purchaseList) {
                        LogHelper.e(TAG, "queryPurchases :" + purchase.toString());
                        StorePurchaseData storePurchaseData = toPurchaseData(purchase);
                        storePurchaseList.add(storePurchaseData);
                    }
                }
                listener.onSuccess(storePurchaseList);
            }
        });
    }

    @Override
    public void queryInventory(final Context context, final String productId, final PurchaseListener<PurchaseProductDetails> listener) {
        // The manager takes a list, so the single requested id is wrapped in a one-element list.
        ArrayList<String> productIdList = new ArrayList<>();
        productIdList.add(productId);
        getBillingManager().queryInAppInventory(context, productIdList, new PurchaseListener<List<SkuDetails>>() {
            @Override
            public void onFailure(int errorCode, String message) {
                listener.onFailure(errorCode, message);
            }

            @Override
            public void onError(int errorCode, String message, Map<String, Object> map) {
                listener.onError(errorCode, message, map);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onSuccess(List<SkuDetails> skuDetailsList) {
                SkuDetails skuDetails = null;
                for (SkuDetails skuDetailItem : skuDetailsList) {
                    // Exact match on the SKU string; the first matching entry wins.
                    if (productId.equals(skuDetailItem.getSku())) {
                        skuDetails = skuDetailItem;
                        break;
                    }
                }
                // When no entry matches, success is still reported, with an empty details object
                // that carries only the platform, so callers should check its product id rather
                // than rely on onFailure.
                PurchaseProductDetails productDetails = skuDetails != null ? toPurchaseProductDetails(skuDetails) : new PurchaseProductDetails(PlatformInfo.Platform.GOOGLEPLAY);
                listener.onSuccess(productDetails);
            }
        });
    }

    @Override
    public void launchPurchaseFlow(final Activity activity, final OrderInfo orderInfo, final PurchaseListener<StorePurchaseData> listener) {
        PurchaseProductDetails productDetails = orderInfo.getProductDetails();
        // The stored JSON is re-parsed into SkuDetails, which yields null if that JSON does not
        // parse; the order id and user id are passed alongside it to the manager.
        getBillingManager().launchPurchaseFlow(activity, toPlatProductDetails(productDetails), orderInfo.getOrderId(), orderInfo.getUserId(), new PurchaseListener<Purchase>() {
            @Override
            public void onFailure(int errorCode, String message) {
                listener.onFailure(errorCode, message);
            }

            @Override
            public void onError(int errorCode, String message, Map<String, Object> map) {
                listener.onError(errorCode, message, map);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onSuccess(Purchase purchase) {
                // The library Purchase is converted so the caller only sees StorePurchaseData.
                StorePurchaseData purchaseData = toPurchaseData(purchase);
                listener.onSuccess(purchaseData);
            }
        });
    }

    @Override
    public void consumeAsync(final Context context, final List<StorePurchaseData> purchases, final PurchaseListener<Map<String, Object>> listener) {
        // Each StorePurchaseData is rebuilt into a Purchase from its original JSON and signature;
        // an entry that fails to parse ends up as a null element in the list sent to the manager.
        getBillingManager().consumeAsync(context, toPlatPurchaseList(purchases), new PurchaseListener<Map<String, Object>>() {
            @Override
            public void onFailure(int errorCode, String message) {
                listener.onFailure(errorCode, message);
            }

            @Override
            public void onError(int errorCode, String message, Map<String, Object> map) {
                listener.onError(errorCode, message, map);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onSuccess(Map<String, Object> consumeResult) {
                handleConsumed(consumeResult, listener);
            }
        });
    }

    /**
     * Re-packs the manager's consume result: "consume_fail_map" (Purchase to BillingResponse)
     * becomes "CONSUME_FAIL_MAP" (StorePurchaseData to PurchaseResult), and "consume_succ_list"
     * becomes "CONSUME_SUCCESS_LIST" of StorePurchaseData. The casts are unchecked and depend on
     * the manager storing exactly those types under those keys.
     */
    private void handleConsumed(Map<String, Object> consumeResult, PurchaseListener<Map<String, Object>> listener) {
        Map<String, Object> resultData = new HashMap<>();
        Map<Purchase, BillingResponse> consumeFailMap = (Map<Purchase, BillingResponse>) consumeResult.get("consume_fail_map");
        Map<StorePurchaseData, PurchaseResult> riverConsumeFailMap = new HashMap<>();
        riverConsumeFailMap.putAll(toRiverPurchaseMap(consumeFailMap));
        resultData.put("CONSUME_FAIL_MAP", riverConsumeFailMap);
        List<Purchase> consumeSuccList = (List<Purchase>) consumeResult.get("consume_succ_list");
        List<StorePurchaseData> storePurchaseDataList = new ArrayList<>();
        // A missing success list converts to an empty list here, because toPurchaseDataList
        // returns an empty list for null.
        storePurchaseDataList.addAll(toPurchaseDataList(consumeSuccList));
        resultData.put("CONSUME_SUCCESS_LIST", storePurchaseDataList);
        listener.onSuccess(resultData);

    }

    @Override
    public void getSkuDetails(Context context, List<String> productIdList, PurchaseListener<JSONObject> listener) {
        // Item type 1 means in-app products.
        getSkuDetails(context, 1, productIdList, listener);
    }

    @Override
    public void getSkuDetails(final Context context, int itemType, List<String> productIdList, final PurchaseListener<JSONObject> listener) {
        // Application context is captured for resolving the localized failure message inside the
        // async callback.
        final Context appContext = context.getApplicationContext();
        String productType = BillingClient.SkuType.INAPP;
        // Only 2 selects subscriptions; 1 and every other value fall back to in-app.
        if (itemType == 2) {
            productType = BillingClient.SkuType.SUBS;
        }
        getBillingManager().requestGoogleSkuDetails(context, productType, productIdList, new PurchaseListener<List<SkuDetails>>() {
            @Override
            public void onFailure(int errorCode, String message) {
                listener.onFailure(errorCode, message);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onError(int errorCode, String message, Map<String, Object> map) {
                listener.onError(errorCode, message, map);
            }

            @Override
            public void onSuccess(List<SkuDetails> productDetails) {
                // An empty or null detail list is treated as a failure with code 10004 and the
                // text of resource "r1_gp_query_exception", not as an empty success.
                if (productDetails != null && productDetails.size() > 0) {
                    queryInventoryFinished(productDetails, listener);
                } else {
                    listener.onFailure(10004, ResourceUtils.getString(appContext, "r1_gp_query_exception"));
                }
            }
        });
    }


    /**
     * Builds one JSONObject keyed by product id whose values are Gson JSON strings (not nested
     * objects). For example, SKUs "a" and "b" give {"a":"{...}","b":"{...}"}. A repeated product
     * id overwrites the earlier entry.
     */
    private void queryInventoryFinished(List<SkuDetails> inventory, PurchaseListener<JSONObject> listener) {
        JSONObject productDetailsJsonObj = new JSONObject();
        Gson gson = GsonWrapper.getGson();
        PurchaseProductDetails productDetails = null;
        for (int i = 0; i < inventory.size(); i++) {
            try {
                productDetails = toPurchaseProductDetails(inventory.get(i));
                productDetailsJsonObj.put(productDetails.getProductId(), gson.toJson(productDetails));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        listener.onSuccess(productDetailsJsonObj);
    }

    @Override
    public boolean isSubscriptionsSupported() {
        billingManager = getBillingManager();
        // Delegates to the manager; the manager decides whether subscriptions are available.
        return billingManager != null ? billingManager.isSubscriptionsSupported() : false;
    }

    @Override
    public void querySubscriptionInventory(Context context, final String productId, final PurchaseListener<PurchaseProductDetails> listener) {
        billingManager = getBillingManager();
        if (billingManager != null) {
            List<String> productIdList = new ArrayList<>();
            productIdList.add(productId);
            // The single product id is wrapped in a list, as in queryInventory.
            billingManager.querySubsInventory(context, productIdList, new PurchaseListener<List<SkuDetails>>() {
                @Override
                public void onFailure(int errorCode, String message) {
                    listener.onFailure(errorCode, message);
                }

                @Override
                public void onError(int errorCode, String message, Map<String, Object> map) {
                    listener.onError(errorCode, message, map);
                }

                @Override
                public void onCancel() {
                    listener.onCancel();
                }

                @Override
                public void onSuccess(List<SkuDetails> skuDetailsList) {
                    SkuDetails skuDetails = null;
                    for (SkuDetails skuDetailItem : skuDetailsList) {
                        if (productId.equals(skuDetailItem.getSku())) {
                            skuDetails = skuDetailItem;
                            break;
                        }
                    }
                    PurchaseProductDetails productDetails = skuDetails != null ? toPurchaseProductDetails(skuDetails) : new PurchaseProductDetails(PlatformInfo.Platform.GOOGLEPLAY);
                    listener.onSuccess(productDetails);
                }
            });
        }
    }

    @Override
    public void launchSubscriptionPurchaseFlow(Activity activity, OrderInfo orderInfo, PurchaseListener<StorePurchaseData> listener) {
        // Subscriptions share the in-app launch path; the product type travels inside the
        // SkuDetails JSON rebuilt from the order's product details.
        launchPurchaseFlow(activity, orderInfo, listener);
    }

    /**
     * Nothing is read from activity results here; purchase outcomes arrive through the manager's
     * listener instead.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void dispose(Context context) {
        // Only calls dispose when a manager exists; the field is not cleared afterwards.
        if (billingManager != null) {
            billingManager.dispose();
        }
    }


    /**
     * Converts each failed consume entry: the key goes through toPurchaseData and the value
     * through toPurchaseResult, so a null response becomes a default PurchaseResult.
     */
    public Map<StorePurchaseData, PurchaseResult> toRiverPurchaseMap(Map<Purchase, BillingResponse> map) {
        Map<StorePurchaseData, PurchaseResult> retMap = new HashMap<>();
        Iterator<Map.Entry<Purchase, BillingResponse>> iter = map.entrySet().iterator();

        while(iter.hasNext()) {
            Map.Entry<Purchase, BillingResponse> entry = iter.next();
            Purchase purchase = entry.getKey();
            BillingResponse iabResult = entry.getValue();
            // HashMap keys are StorePurchaseData objects, so lookups depend on that class's equals
            // and hashCode.
            retMap.put(this.toPurchaseData(purchase), this.toPurchaseResult(iabResult));
        }

        return retMap;
    }

    /**
     * Copies code, message and success flag; a null response yields a PurchaseResult left at its
     * defaults.
     */
    public PurchaseResult toPurchaseResult(BillingResponse iabResult) {
        PurchaseResult result = new PurchaseResult();
        if (iabResult != null) {
            result.setCode(iabResult.getResponseCode());
            result.setMsg(iabResult.getMsg());
            result.setSuccess(iabResult.isSuccess());
        }

        return result;
    }

    /**
     * Null or empty input returns an empty list; any entry whose stored JSON fails to parse is
     * added as null.
     */
    public List<Purchase> toPlatPurchaseList(List<StorePurchaseData> productList) {
        List<Purchase> purchaseList = new ArrayList<>();
        if (productList != null && productList.size() > 0) {
            Iterator<StorePurchaseData> iterator = productList.iterator();

            while(iterator.hasNext()) {
                StorePurchaseData storePurchaseData = iterator.next();
                purchaseList.add(this.toPlatPurchase(storePurchaseData));
            }
        }

        return purchaseList;
    }

    /**
     * Null or empty input returns an empty list; each Purchase maps to one StorePurchaseData in
     * the same order.
     */
    public List<StorePurchaseData> toPurchaseDataList(List<Purchase> purchaseList) {
        List<StorePurchaseData> productList = new ArrayList<>();
        if (purchaseList != null && purchaseList.size() > 0) {
            Iterator<Purchase> iterator = purchaseList.iterator();

            while(iterator.hasNext()) {
                Purchase purchase = iterator.next();
                productList.add(this.toPurchaseData(purchase));
            }
        }

        return productList;
    }

    /**
     * Null or empty input returns an empty list; items that cannot be rebuilt appear as null
     * elements.
     */
    public List<SkuDetails> toPlatProductDetailsList(List<PurchaseProductDetails> purchaseProductDetailsList) {
        List<SkuDetails> skuDetailsList = new ArrayList<>();
        if (purchaseProductDetailsList != null && purchaseProductDetailsList.size() > 0) {
            Iterator<PurchaseProductDetails> iterator = purchaseProductDetailsList.iterator();

            while(iterator.hasNext()) {
                PurchaseProductDetails purchaseProductDetails = iterator.next();
                skuDetailsList.add(this.toPlatProductDetails(purchaseProductDetails));
            }
        }

        return skuDetailsList;
    }

    /**
     * Null or empty input returns an empty list; order is preserved one-to-one.
     */
    public List<PurchaseProductDetails> toPurchaseProductDetailsList(List<SkuDetails> skuDetailsList) {
        List<PurchaseProductDetails> purchaseProductDetailsList = new ArrayList<>();
        if (skuDetailsList != null && skuDetailsList.size() > 0) {
            Iterator<SkuDetails> iterator = skuDetailsList.iterator();

            while(iterator.hasNext()) {
                SkuDetails skuDetails = iterator.next();
                purchaseProductDetailsList.add(this.toPurchaseProductDetails(skuDetails));
            }
        }

        return purchaseProductDetailsList;
    }


    /**
     * A null input still returns a details object carrying only the GOOGLEPLAY platform.
     */
    public PurchaseProductDetails toPurchaseProductDetails(SkuDetails productDetails) {
        PurchaseProductDetails details = new PurchaseProductDetails(PlatformInfo.Platform.GOOGLEPLAY);
        if (productDetails != null) {
            // Both itemType and type are set from the same library type value.
            details.setItemType(productDetails.getType());
            details.setProductId(productDetails.getSku());
            details.setType(productDetails.getType());
            details.setPrice(productDetails.getPrice());
            details.setTitle(productDetails.getTitle());
            details.setDescription(productDetails.getDescription());
            // The original JSON is kept so toPlatProductDetails can rebuild an equivalent
            // SkuDetails later.
            details.setJsonData(productDetails.getOriginalJson());
            details.setCurrencyCode(productDetails.getPriceCurrencyCode());
            // Micros are stored as a decimal string; a price of 0.99 gives 990000 micros and so
            // the string "990000".
            details.setPriceMicros(String.valueOf(productDetails.getPriceAmountMicros()));
        }

        return details;
    }

    /**
     * Rebuilds SkuDetails from the stored JSON; a null input or unparseable JSON returns null.
     */
    public SkuDetails toPlatProductDetails(PurchaseProductDetails purchaseProductDetails) {
        SkuDetails skuDetails = null;

        if (purchaseProductDetails != null) {
            try {
                skuDetails = new SkuDetails(purchaseProductDetails.getJsonData());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return skuDetails;
    }




    /**
     * A null Purchase still returns a StorePurchaseData carrying only the GOOGLEPLAY platform.
     */
    public StorePurchaseData toPurchaseData(Purchase purchase) {
        StorePurchaseData storePurchaseData = new StorePurchaseData(PlatformInfo.Platform.GOOGLEPLAY);
        if (purchase != null) {
            storePurchaseData.setOrderId(purchase.getOrderId());
            storePurchaseData.setPackageName(purchase.getPackageName());
            // Uses the library's single-SKU accessor as the product id.
            storePurchaseData.setProductId(purchase.getSku());
            // Purchase time is stored as a string of the library's epoch-millisecond value.
            storePurchaseData.setPurchaseTime(String.valueOf(purchase.getPurchaseTime()));
            storePurchaseData.setPurchaseState(purchase.getPurchaseState());
            storePurchaseData.setDeveloperPayload(purchase.getDeveloperPayload());
            storePurchaseData.setPurchaseToken(purchase.getPurchaseToken());
            storePurchaseData.setSignature(purchase.getSignature());
            // The original JSON and signature are kept so toPlatPurchase can reconstruct the
            // Purchase for consumption.
            storePurchaseData.setOriginPurchaseData(purchase.getOriginalJson());
        }

        return storePurchaseData;
    }

    /**
     * Rebuilds a Purchase from the stored JSON and signature; a null input or a JSON parse error
     * returns null, with the parse error logged along with the data.
     */
    public Purchase toPlatPurchase(StorePurchaseData storePurchaseData) {
        Purchase purchase = null;
        if (storePurchaseData != null) {
            try {
                purchase = new Purchase(storePurchaseData.getOriginPurchaseData(), storePurchaseData.getSignature());
            } catch (JSONException e) {
                LogHelper.e(TAG, "toPlatPurchase storePurchaseData:" + StringVerifyUtil.objectToString(storePurchaseData));
                e.printStackTrace();
            }
        }

        return purchase;
    }
}
