/*
 * Wraps the Play Billing library's BillingClient so callers can connect, look up products, list
 * owned purchases, start a purchase and consume purchases, with each outcome reported through a
 * PurchaseListener's onSuccess or onFailure. Each operation is packaged as a tagged TaskRunnable
 * and handed to executeServiceRequest. That method runs the task at once when the client is
 * connected and ready, or otherwise opens the connection and runs it from the setup callback. The
 * query and consume handlers re-run their task once per tag and response code when the code is -1,
 * and otherwise turn failures into messages built from the code and debug text. launchPurchaseFlow
 * has to come before purchase results arrive, because it stores the listener, context and
 * SkuDetails that onPurchasesUpdated and handlePurchase read.
 */
package com.lanrato.riversdk.functions.googleplay.billing.billingclient;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.vending.billing.IInAppBillingService;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles all the interactions with Play Store (via Billing library), maintains
 * connection to it through BillingClient and caches temporary states/data if
 * needed
 */
public class BillingManager implements PurchasesUpdatedListener {

    private static final String TAG = "BillingManager";
    /**
     * Task tags are also the first half of each retryTimes key, so every kind of request keeps its
     * own retry budget per response code. They also label tasks in the logs.
     */
    private static final String INIT_TAG = "INIT_TASK";
    private static final String QUERY_PURCHASE_TAG = "QUERY_PURCHASE_TASK";
    private static final String QUERY_PRODUCT_TAG = "QUERY_PRODUCT_TASK";
    private static final String LAUNCH_FLOW_TAG = "LAUNCH_FLOW_TASK";
    private static final String CONSUME_TAG = "CONSUME_TASK";
    private static final String QUERY_PRODUCTLIST_TAG = "QUERY_PRODUCTLIST_TAG";
    /**
     * canRetry compares the stored count against this value, so a limit of 1 allows exactly one
     * re-run per tag and code.
     */
    private static final int MAX_RETRY_TIME = 1;
    /**
     * Base64-encoded Google Play public key used to verify purchase signatures
     */
    private String BASE_64_ENCODED_PUBLIC_KEY = "";
    /**
     * Keyed by task tag and response code. Counts only ever increase, and only dispose clears
     * them, so once a tag has used its retry for a code it gets no further retry for that code
     * while the manager lives.
     */
    private final Map<Pair<String, Integer>, Integer> retryTimes = new HashMap<>();
    /**
     * Set only by launchPurchaseFlow. It supplies error strings in purchase callbacks and is the
     * context handleCanRetryError passes when it re-submits a task.
     */
    private Context applicationContext;
    /**
     * Built in init, or lazily in executeServiceRequest. dispose sets it to null only when the
     * client reports ready.
     */
    private BillingClient billingClient;
    /**
     * Becomes true only after a setup callback with response code 0, and is cleared on disconnect
     * and in dispose. executeServiceRequest needs this flag and isReady both true before it runs a
     * task directly.
     */
    private boolean isServiceConnected;
    /**
     * Listener from the most recent launchPurchaseFlow. When it is null, onPurchasesUpdated
     * reports nothing.
     */
    private PurchaseListener<Purchase> purchaseListener;
    /**
     * SKU details from the most recent launch. handlePurchase compares every returned purchase
     * with this SKU.
     */
    private SkuDetails skuDetails;

    /**
     * When the client is already connected and ready, calls onSuccess(1) at once. Otherwise it
     * replaces billingClient with a new client that uses this manager as its purchase listener,
     * stores the key for verifyValidSignature, and starts connecting. The setup outcome reaches
     * the listener later through initTask; a null or non-zero result gives onFailure with code
     * 10003.
     */
    public void init(Context appContext, String rsaKey, final PurchaseListener<Integer> listener) {
        if (billingClient != null && isServiceConnected && billingClient.isReady()) {
            LogHelper.d(TAG, "Already setup.");
            listener.onSuccess(1);
        } else {
            LogHelper.d(TAG, "Creating Billing client.");
            // The application context outlives the caller, so neither the client nor the deferred
            // task keeps the passed context alive.
            final Context appContextTemp = appContext.getApplicationContext();
            this.BASE_64_ENCODED_PUBLIC_KEY = rsaKey;
            billingClient = BillingClient.newBuilder(appContextTemp).enablePendingPurchases().setListener(this).build();

            //start setup. This is asynchronous and the specified listener will be called once setup completes.
            LogHelper.d(TAG, "Starting setup.");

            TaskRunnable initTask;
            initTask = new TaskRunnable(INIT_TAG) {

                @Override
                public void run() {
                    // params holds the BillingResult that startServiceConnection sets just before
                    // calling run. Null here means the setup callback delivered no result.
                    if (params == null) {
                        LogHelper.e(TAG, "startServiceConnection billingResult is null!!!");
                        listener.onFailure(10003, ResourceUtils.getString(appContextTemp, "r1_gp_init_exception"));
                    } else {
                        BillingResult billingResult = (BillingResult) params;
                        if (!isSuccess(billingResult)) {
                            // The message has the form [code]:text. For example, response code 3
                            // gives "[3]:" followed by whatever BillingResponse.getDebugMsg
                            // returns for 3.
                            String debugMsg = BillingResponse.getDebugMsg(billingResult.getResponseCode());
                            String msg = "[" + billingResult.getResponseCode() + "]:" + debugMsg;
                            LogHelper.e(TAG, "startServiceConnection failed!!! msg=" + msg);
                            listener.onFailure(10003, msg);
                        } else {
                            LogHelper.e(TAG, "startServiceConnection success!!!");
                            listener.onSuccess(1);
                        }
                    }
                }
            };

            startServiceConnection(initTask);
        }
    }

    /**
     * The given task runs from onBillingSetupFinished whatever the setup result, with that result
     * stored as its params. Tasks other than init therefore go on to call the client even after a
     * failed setup, and depend on their own result handling.
     */
    private void startServiceConnection(final TaskRunnable runnable) {

        billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(BillingResult billingResponse) {
                LogHelper.d(TAG, "Setup finished. Response code: " + (billingResponse == null ? "null" : billingResponse.getResponseCode()));
                LogHelper.d(TAG, "Setup finished. Response debugMsg: " + (billingResponse == null ? "null" : billingResponse.getDebugMessage()));
                if (isSuccess(billingResponse)) {
                    // Setup successful. Continue the next step.
                    LogHelper.d(TAG, "Setup successful. Continue the next step.");
                    // A failed setup leaves the flag false, so the next executeServiceRequest
                    // tries to connect again instead of running the task directly.
                    isServiceConnected = true;
                }
                if (runnable != null) {
                    LogHelper.d(TAG, "Setup finished. the next task is " + runnable.getTag());
                    runnable.setParams(billingResponse);
                    runnable.run();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // With the flag cleared, the next request reconnects through
                // startServiceConnection before its task runs.
                isServiceConnected = false;
            }
        });
    }

    /**
     * The client calls this after a billing flow. A null result, a non-zero code, or a success
     * with no purchases gives onFailure with 10005. Otherwise every purchase goes to
     * handlePurchase, which may call the listener once per purchase.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        LogHelper.d(TAG, "Purchase Updated. Response code: " + (billingResult == null ? "null" : billingResult.getResponseCode()));
        LogHelper.d(TAG, "Purchase Updated. Response msg: " + (billingResult == null ? "null" : billingResult.getDebugMessage()));
        LogHelper.d(TAG, "Purchase Updated. purchases list: " + StringVerifyUtil.objectToString(purchases));

        if (purchaseListener != null) {
            if (billingResult == null) {
                LogHelper.w(TAG, "Purchase Updated. billingResult is null!!!");
                purchaseListener.onFailure(10005, ResourceUtils.getString(applicationContext, "r1_gp_billing_exception"));
            } else if (!isSuccess(billingResult)) {
                String msg;
                String debugMsg;
                // The library's own debug text is preferred. BillingResponse.getDebugMsg supplies
                // text for the code only when that text is empty.
                if (StringVerifyUtil.isNotEmpty(billingResult.getDebugMessage())) {
                    debugMsg = billingResult.getDebugMessage();
                } else {
                    debugMsg = BillingResponse.getDebugMsg(billingResult.getResponseCode());
                }
                msg = "[" + billingResult.getResponseCode() + "]:" + debugMsg;
                LogHelper.w(TAG, "Purchase Updated. billingResult is failed!!! msg=" + msg);
                purchaseListener.onFailure(10005, msg);
            } else {
                if (purchases == null || purchases.size() == 0) {
                    LogHelper.w(TAG, "Purchase Updated. billingResult is failed!!! purchases list is empty!!!");
                    purchaseListener.onFailure(10005, ResourceUtils.getString(applicationContext, "r1_gp_billing_exception"));
                } else {
                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase);
                    }
                }
            }
        }
    }

    /**
     * Handles the purchase
     * <p>
     * Note: Notice that for each purchase, we check if signature is valid on the client. It's recommended to move this check into your backend.
     * See {@link #verifyValidSignature(String, String)}</p>
     *
     * @param purchase Purchase to be handled
     */
    private void handlePurchase(Purchase purchase) {
        // Depends on the skuDetails stored by launchPurchaseFlow. A purchase whose SKU differs
        // from the launched one is only logged, and the listener gets no call for it.
        if (!purchase.getSku().equals(skuDetails.getSku())) {
            LogHelper.w(TAG, "handlePurchase purchase reult purcaseSku not equals query sku!!!");
        } else if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
            String msg = "Got a purchase: " + purchase.toString() + "; but signature is bad; please rechecked your RSA_KEY!!!";
            LogHelper.w(TAG, msg);

            // Fail to verify signature, we step in the callback onFailure.
            if (purchaseListener != null) {
                purchaseListener.onFailure(10005, msg);
            }
        } else {
            if (purchaseListener != null) {
                LogHelper.i(TAG, "Purchase Updated. onSuccess!!!");
                purchaseListener.onSuccess(purchase);
            }
        }
    }

    public void queryInAppPurchases(Context appContext, PurchaseListener<List<Purchase>> listener) {
        queryPurchases(appContext, BillingClient.SkuType.INAPP, listener);
    }

    public void querySubsPurchases(Context appContext, PurchaseListener<List<Purchase>> listener) {
        queryPurchases(appContext, BillingClient.SkuType.SUBS, listener);
    }

    /**
     * Runs the client's synchronous queryPurchases inside a task. The query therefore happens on
     * the caller's thread when already connected, or from the setup callback otherwise.
     */
    private void queryPurchases(Context appContext, final String itemType, final PurchaseListener<List<Purchase>> listener) {
        LogHelper.i(TAG, appContext, itemType, listener);

        final Context applicationContext = appContext.getApplicationContext();
        final TaskRunnable queryToExecute = new TaskRunnable(QUERY_PURCHASE_TAG) {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(itemType);
                LogHelper.i(TAG, "Querying purchases elapsed time: " + (System.currentTimeMillis() - time) + "ms");
                // Passes this task along so a -1 result can re-run the same query.
                onQueryPurchasesFinished(applicationContext, this, purchasesResult, listener);
            }
        };
        executeServiceRequest(appContext, queryToExecute);
    }

    /**
     * Handle a result from querying of the purchases
     *
     * @param context      used to load error messages
     * @param currRunnable the query task, retried on recoverable errors
     * @param result       of the purchase query
     * @param listener     receives the purchases or the error
     */
    private void onQueryPurchasesFinished(Context context, TaskRunnable currRunnable, Purchase.PurchasesResult result, PurchaseListener<List<Purchase>> listener) {
        LogHelper.i(TAG, "onQueryPurchasesFinished result=" + StringVerifyUtil.objectToString(result));
        // No result, then quit
        if ((result == null) || (result.getBillingResult() == null)) {
            LogHelper.e(TAG, "onQueryPurchasesFinished result is null!");
            listener.onFailure(10004, ResourceUtils.getString(context, "r1_gp_query_exception"));
            return;
        }
        LogHelper.d(TAG, "Query Purchases Finished Response code:" + result.getBillingResult().getResponseCode());
        LogHelper.d(TAG, "Query Purchases Finished Response msg:" + result.getBillingResult().getDebugMessage());
        LogHelper.d(TAG, "Query Purchases Finished purchases:" + StringVerifyUtil.objectToString(result.getPurchasesList()));

        // This check comes before the success test. A -1 code re-executes the task and the
        // listener is not called now; the re-run reports instead. Example: the first -1 for
        // QUERY_PURCHASE_TASK retries, and a later -1 falls through to onFailure(10004, ...).
        if (handleCanRetryError(currRunnable, result.getBillingResult())) {
            // Retried, return
            return;
        }

        if (!isSuccess(result.getBillingResult())) {
            String msg;
            String debugMsg;
            if (StringVerifyUtil.isNotEmpty(result.getBillingResult().getDebugMessage())) {
                debugMsg = result.getBillingResult().getDebugMessage();
            } else {
                debugMsg = BillingResponse.getDebugMsg(result.getBillingResult().getResponseCode());
            }

            msg = "[" + result.getBillingResult().getResponseCode() + "]:" + debugMsg;
            LogHelper.w(TAG, "onQueryPurchasesFinished failed!!!msg=" + msg);
            listener.onFailure(10004, msg);
            return;
        }

        LogHelper.d(TAG, "Query purchases was successful.");
        List<Purchase> purchaseDataList = result.getPurchasesList();
        LogHelper.d(TAG, "query purchases finished unConsume purchaseDataList:" + StringVerifyUtil.objectToString(purchaseDataList));

        // A successful query with no purchases reports an empty list, never null and never a
        // failure.
        if (purchaseDataList != null && purchaseDataList.size() > 0) {
            listener.onSuccess(purchaseDataList);
        } else {
            List<Purchase> listTmp = new ArrayList<>();
            listener.onSuccess(listTmp);
        }
    }

    public void queryInAppInventory(Context appContext, List<String> skuList, PurchaseListener<List<SkuDetails>> listener) {
        queryInventory(appContext, skuList, BillingClient.SkuType.INAPP, listener);
    }

    public void querySubsInventory(Context appContext, List<String> skuList, PurchaseListener<List<SkuDetails>> listener) {
        queryInventory(appContext, skuList, BillingClient.SkuType.SUBS, listener);
    }

    /**
     * Runs querySkuDetailsAsync for the given SKUs and type. The callback hands the same task to
     * handleQueryResult so the query can be re-run on a -1 code.
     */
    private void queryInventory(Context appContext, final List<String> skuList, final String itemType, final PurchaseListener<List<SkuDetails>> listener) {
        LogHelper.i(TAG, appContext, skuList, itemType, listener);
        final Context appContextTemp = appContext.getApplicationContext();
        final TaskRunnable queryRequest = new TaskRunnable(QUERY_PRODUCT_TAG) {

            @Override
            public void run() {
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(itemType);
                // Inside the anonymous listener, this would refer to the listener rather than the
                // task, so the task is captured first.
                final TaskRunnable currentTask = this;
                billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        handleQueryResult(appContextTemp, currentTask, skuList, itemType, billingResult, skuDetailsList, listener);
                    }
                });
            }
        };
        executeServiceRequest(appContext, queryRequest);
    }

    private void handleQueryResult(Context context, TaskRunnable currRunnable, List<String> skuList, String itemType, BillingResult billingResult, List<SkuDetails> skuDetailsList, PurchaseListener<List<SkuDetails>> listener) {
        LogHelper.d(TAG, "Query SkuDetails finished. Response code: " + (billingResult == null ? "null" : billingResult.getResponseCode()));
        LogHelper.d(TAG, "Query SkuDetails finished. Response msg: " + (billingResult == null ? "null" : billingResult.getDebugMessage()));
        LogHelper.d(TAG, "Query SkuDetails finished. skuDetailsList: " + (skuDetailsList == null ? "null" : skuDetailsList.toString()));

        // With no listener the result is dropped, and no retry happens either.
        if (listener == null) {
            return;
        }

        if (billingResult == null) {
            LogHelper.e(TAG, "onSkuDetailsResponse result is null!");
            listener.onFailure(10004, ResourceUtils.getString(context, "r1_gp_query_exception"));
            return;
        }

        if (handleCanRetryError(currRunnable, billingResult)) {
            // Retried, return
            return;
        }

        if (!isSuccess(billingResult)) {
            String msg;
            String debugMsg;
            if (StringVerifyUtil.isNotEmpty(billingResult.getDebugMessage())) {
                debugMsg = billingResult.getDebugMessage();
            } else {
                debugMsg = BillingResponse.getDebugMsg(billingResult.getResponseCode());
            }
            msg = "[" + billingResult.getResponseCode() + "]:" + debugMsg;
            LogHelper.e(TAG, "querySkuDetails failed!!!msg=" + msg);
            listener.onFailure(10004, msg);
            return;
        }

        // A successful response that matches none of the requested SKUs still counts as a failure,
        // with code 10004 and the product-not-found string.
        if (skuDetailsList == null || skuDetailsList.size() == 0) {
            String msg = ResourceUtils.getString(context, "r1_gp_product_id_not_exists");
            LogHelper.e(TAG, "querySkuDetails success!! but not found the productIds！！！");
            LogHelper.e(TAG, "querySkuDetails itemType=" + itemType);
            LogHelper.e(TAG, "querySkuDetails skuList=" + StringVerifyUtil.objectToString(skuList));
            listener.onFailure(10004, msg);
        } else {
            listener.onSuccess(skuDetailsList);
        }
    }

    /**
     * Start a purchase flow
     *
     * @param activity    The activity to be used
     * @param skuDetails  The skuDetail which we need to buy
     * @param orderId     The server order identifier
     * @param accountId   The account identifier
     * @param listener    Listen the status of payment to notify the view update
     */
    public void launchPurchaseFlow(Activity activity, SkuDetails skuDetails, String orderId, String accountId, final PurchaseListener<Purchase> listener) {
        launchPurchaseFlow(activity, skuDetails, null, orderId, accountId, listener);
    }

    /**
     * Start a purchase flow
     *
     * @param activity             The activity to be used
     * @param skuDetails           The skuDetail which we need to buy
     * @param replacedSkuSignature The SKU being replaced, or null
     * @param orderId              The server order identifier
     * @param accountId            The account identifier
     * @param listener             Listen the status of payment to notify the view update
     */
    public void launchPurchaseFlow(
            final Activity activity,
            final SkuDetails skuDetails,
            final String replacedSkuSignature,
            final String orderId,
            final String accountId,
            final PurchaseListener<Purchase> listener) {
        LogHelper.d(TAG, "Start launching in-app purchase flow.............");
        LogHelper.d(TAG, "Launching in-app purchase flow. activity:" + activity);
        LogHelper.d(TAG, "Launching in-app purchase flow. SkuDetails:" + StringVerifyUtil.objectToString(skuDetails));
        LogHelper.d(TAG, "Launching in-app purchase flow. oldSku:" + StringVerifyUtil.objectToString(replacedSkuSignature));
        LogHelper.d(TAG, "Launching in-app purchase flow. orderId:" + StringVerifyUtil.objectToString(orderId));
        LogHelper.d(TAG, "Launching in-app purchase flow. accountId:" + StringVerifyUtil.objectToString(accountId));
        LogHelper.d(TAG, "Launching in-app purchase flow. listener:" + listener);
        // onPurchasesUpdated and handlePurchase read these three fields when the result arrives,
        // so they are set before the flow starts. A later launch overwrites them, and results then
        // go to the newer listener.
        this.applicationContext = activity.getApplicationContext();
        this.purchaseListener = listener;
        this.skuDetails = skuDetails;

        TaskRunnable launchTask = new TaskRunnable(LAUNCH_FLOW_TAG) {
            @Override
            public void run() {

                LogHelper.d(TAG, "Launching in-app purchase flow. Replace old SKU? " + (replacedSkuSignature != null));

                // orderId and accountId fill the developer id and account id of the flow params.
                // replacedSkuSignature becomes the old SKU and is null for an ordinary purchase.
                BillingFlowParams purchaseParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails)
                        .setDeveloperId(orderId)
                        .setAccountId(accountId)
                        .setOldSku(replacedSkuSignature)
                        .build();
                // The returned BillingResult is not inspected, and this task never goes through
                // handleCanRetryError. The outcome arrives only through onPurchasesUpdated.
                billingClient.launchBillingFlow(activity, purchaseParams);
            }
        };
        executeServiceRequest(applicationContext, launchTask);
    }

    /**
     * handleItem consumption
     *
     * @param context      the context used to reach the billing service
     * @param purchaseList the purchases to consume
     * @param listener     listener callback
     */
    public void consumeAsync(Context context, List<Purchase> purchaseList, PurchaseListener<Map<String, Object>> listener) {
        LogHelper.i(TAG, context, purchaseList, listener);

        // failMap, succList and consumeResult are shared by all the per-purchase requests. The
        // request flagged as last publishes them.
        HashMap<Purchase, BillingResponse> failMap = new HashMap<>();
        ArrayList<Purchase> succList = new ArrayList<>();
        HashMap<String, Object> consumeResult = new HashMap<>();
        // An empty list is reported at once with both collections empty, and the loop below then
        // does nothing.
        if (purchaseList.isEmpty()) {
            consumeResult.put("consume_fail_map", failMap);
            consumeResult.put("consume_succ_list", succList);
            listener.onSuccess(consumeResult);
        }

        // Only the final index gets lastone set. For three purchases, only i == 2 triggers
        // onSuccess, which fires when that purchase's consume response is handled.
        for (int i = 0; i < purchaseList.size(); i++) {
            consumeAsync(context, purchaseList.get(i), failMap, succList, consumeResult, (i == (purchaseList.size() - 1)), listener);
        }
    }

    /**
     * Consumes one purchase by its token and adds the developer payload when there is one. The
     * response goes to handleConsumeResult together with this task, so a -1 can re-run it.
     */
    private void consumeAsync(final Context context, final Purchase purchase, final HashMap<Purchase, BillingResponse> failMap,
                              final ArrayList<Purchase> succList, final HashMap<String, Object> consumeResult,
                              final boolean lastone, final PurchaseListener<Map<String, Object>> listener) {
        LogHelper.d(TAG, "Start consume purchase flow.............");
        LogHelper.d(TAG, "Consume purchase flow. purchase:" + StringVerifyUtil.objectToString(purchase));
        // A null entry goes straight to handleConsumeResult, which records it in failMap under a
        // null key; HashMap accepts null keys.
        if (purchase == null) {
            LogHelper.d(TAG, "Consume purchase flow. purchase is null!!!!");
            handleConsumeResult(null, null, null, failMap, succList, consumeResult, lastone, listener);
            return;
        }

        TaskRunnable consumeRequest = new TaskRunnable(CONSUME_TAG) {

            @Override
            public void run() {
                ConsumeParams.Builder builder = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken());
                if (StringVerifyUtil.isNotEmpty(purchase.getDeveloperPayload())) {
                    builder.setDeveloperPayload(purchase.getDeveloperPayload());
                }
                // As in queryInventory, the task has to be captured here so retries re-run the
                // task and not the listener.
                final TaskRunnable currentTask = this;
                billingClient.consumeAsync(builder.build(), new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult result, String purchaseToken) {
                        LogHelper.d(TAG, "Consume Purchase：" + purchase.getOriginalJson());
                        LogHelper.d(TAG, "Consume Purchase finished. Response code: " + (result == null ? "null" : result.getResponseCode()));
                        LogHelper.d(TAG, "Consume Purchase finished. Response msg: " + (result == null ? "null" : result.getDebugMessage()));
                        handleConsumeResult(result, currentTask, purchase, failMap, succList, consumeResult, lastone, listener);
                    }
                });
            }
        };

        executeServiceRequest(context, consumeRequest);
    }

    /**
     * Records one purchase's outcome in the shared collections. When lastone is set, it stores
     * them under consume_fail_map and consume_succ_list and calls onSuccess, so consume failures
     * show up in the map rather than through onFailure.
     */
    private void handleConsumeResult(BillingResult result, TaskRunnable currRunnable, Purchase purchase,
                                     HashMap<Purchase, BillingResponse> failMap, ArrayList<Purchase> succList,
                                     HashMap<String, Object> consumeResult, boolean lastone, PurchaseListener<Map<String, Object>> listener) {
        LogHelper.i(TAG, result, purchase, failMap, succList, consumeResult, lastone, listener);
        // A missing purchase or result is recorded as UNKNOWN_ERROR and returns before the lastone
        // check, so the listener is not called on this path.
        if (purchase == null || result == null) {
            LogHelper.e(TAG, "Consume purchase failed!!!! the BillingResult or Purchase is null!!!");
            failMap.put(purchase, BillingResponses.UNKNOWN_ERROR);
            return;
        }
        // A -1 result re-runs the consume and returns before anything is recorded, so the purchase
        // is counted once, when the re-run's response arrives.
        if (handleCanRetryError(currRunnable, result)) {
            // Retried, return
            return;
        }

        // it is a success handleItem
        if (isSuccess(result)) {
            // Handle the success of the consume operation.
            succList.add(purchase);
        } else {
            // The entry value is what BillingResponse.build makes from the response code, keyed by
            // the purchase.
            failMap.put(purchase, BillingResponse.build(result.getResponseCode()));
        }

        if (lastone) {
            consumeResult.put("consume_fail_map", failMap);
            consumeResult.put("consume_succ_list", succList);
            listener.onSuccess(consumeResult);
        }
    }

    /**
     * Calls the client directly instead of through executeServiceRequest, so init or an earlier
     * request must already have built the client. 0 is the library's OK code.
     */
    public boolean isSubscriptionsSupported() {
        BillingResult result = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (result.getResponseCode() != 0) {
            LogHelper.w(TAG, "areSubscriptionsSupported() got an error response: " + result.getResponseCode());
        }
        return result.getResponseCode() == 0;
    }

    /**
     * requestGoogleSkuDetails
     *
     * @param productIdentifiers productIdentifiers
     * @param listener           listener the status of loading skuDetails or error, to notify UI update
     */
    public void requestGoogleSkuDetails(final Context context, final String itmeType, final List<String> productIdentifiers, final PurchaseListener<List<SkuDetails>> listener) {
        // Wraps queryInventory in a task of its own, so the connection is made first.
        // queryInventory then submits its own task, which runs right away because the client is
        // connected by then. Only that inner query task is retried on -1.
        TaskRunnable runnable = new TaskRunnable(QUERY_PRODUCTLIST_TAG) {
            @Override
            public void run() {
                queryInventory(context, productIdentifiers, itmeType, listener);
            }
        };
        executeServiceRequest(context, runnable);
    }

    /**
     * Runs the task synchronously on the caller's thread when the client is connected and ready,
     * and otherwise defers it to the setup callback. An existing but disconnected client is
     * reconnected as is; a null client is first built from the given context.
     */
    private void executeServiceRequest(Context context, TaskRunnable runnable) {
        LogHelper.i(TAG, "executeServiceRequest context = " + context + " isServiceConnected = " + isServiceConnected + " billingClient.isReady = " + (billingClient == null ? "false" : String.valueOf(billingClient.isReady())));
        LogHelper.i(TAG, "executeServiceRequest runnable = " + (runnable == null ? "NULL" : runnable.getTag()));
        if (billingClient != null && isServiceConnected && billingClient.isReady()) {
            runnable.run();
        } else {
            if (billingClient == null) {
                billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(this).build();
            }
            startServiceConnection(runnable);
        }
    }

    /**
     * Verifies that the purchase was signed correctly for this developer's public
     * key.
     * <p>
     * Note: It's strongly recommended to perform such check on your backend since
     * hackers can replace this method with "constant true" if they decompile/rebuild
     * your app.
     * </p>
     *
     * @param signedData signed data signature
     * @param signature  signature
     * @return true if no public key is set or the signature is valid
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        // When the stored key is empty, Security.verifyPurchase is never called. An IOException
        // during verification is logged and counts as an invalid signature.
        try {
            return StringVerifyUtil.isEmpty(BASE_64_ENCODED_PUBLIC_KEY) ||
                    Security.verifyPurchase(BASE_64_ENCODED_PUBLIC_KEY, signedData, signature);
        } catch (IOException e) {
            e.printStackTrace();
            LogHelper.e(TAG, "Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }

    /**
     * Clean up billing resources
     *
     */
    public void dispose() {
        LogHelper.d(TAG, "Destroying the manager.");
        // Clearing retryTimes gives every tag and code its retry again for a later session.
        retryTimes.clear();
        isServiceConnected = false;
        this.BASE_64_ENCODED_PUBLIC_KEY = "";
        skuDetails = null;
        purchaseListener = null;
        // endConnection and the reset to null happen only when the client reports ready. Otherwise
        // the existing client stays and the next request reconnects it.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * Check the billingClient execute result
     *
     * @param billingResult billing callback
     * @return true - successful, otherwise return false
     */
    public boolean isSuccess(BillingResult billingResult) {
        // 0 is the library's OK response code, and a null result counts as a failure.
        return (billingResult != null && billingResult.getResponseCode() == 0);
    }

    /**
     * Only code -1 is retryable; any other code, or a null result, gives false.
     */
    private boolean isCanRetryError(BillingResult result) {
        boolean res = false;
        if (result != null) {
            switch (result.getResponseCode()) {
                // service disconnected
                case -1:
                    res = true;
                    break;
                default:
                    break;
            }
        }
        return res;
    }

    /**
     * android.util.Pair compares both elements in equals and hashCode, so a freshly built pair
     * finds the stored count. A pair starts at 1 on its first retry and is incremented after that.
     */
    private void increaseRetryTime(final String tag, final int code) {
        Pair<String, Integer> pair = new Pair<>(tag, code);
        if (!retryTimes.containsKey(pair)) {
            retryTimes.put(pair, 1);
        } else {
            int curr = retryTimes.get(pair);
            retryTimes.put(pair, curr + 1);
        }
    }

    /**
     * True only for a -1 result whose (tag, code) count is below MAX_RETRY_TIME. With the limit at
     * 1, a missing entry allows a retry and a count of 1 does not.
     */
    private boolean canRetry(BillingResult billingResult, final String tag) {
        boolean retryable = false;
        if (billingResult != null) {
            Pair<String, Integer> pair = new Pair<>(tag, billingResult.getResponseCode());
            retryable = (isCanRetryError(billingResult) &&
                    (!retryTimes.containsKey(pair) || retryTimes.get(pair) < MAX_RETRY_TIME));
        }
        return retryable;
    }

    /**
     * A unit of deferred billing work. The tag names it for logs and retry counting. params
     * carries the setup BillingResult when startServiceConnection runs the task, and only the init
     * task reads it.
     */
    private abstract class TaskRunnable {

        private String tag;
        public Object params;

        public TaskRunnable(String tag) {
            this.tag = tag;
        }

        public String getTag() {
            return this.tag;
        }

        public void setParams(Object params) {
            this.params = params;
        }

        public abstract void run();
    }

    /**
     * When canRetry allows it, raises the count, re-submits the same task through
     * executeServiceRequest and returns true; callers must then return without reporting. A null
     * task is never retried, which is the case when consume gets a null purchase.
     */
    private boolean handleCanRetryError(TaskRunnable currRunnable, BillingResult billingResult) {
        boolean handled = false;

        if (currRunnable != null && canRetry(billingResult, currRunnable.getTag())) {
            increaseRetryTime(currRunnable.getTag(), billingResult.getResponseCode());
            LogHelper.w(TAG, "[" + currRunnable.getTag() + "] meet " + billingResult.getDebugMessage()
                    + " error! , retry " + MAX_RETRY_TIME + " time.");
            executeServiceRequest(applicationContext, currRunnable);
            handled = true;
        }
        return handled;
    }

    /**
     * insertDeveloperPayload
     *
     * @param billingClient    the billing client whose service is proxied
     * @param developerPayload the payload inserted into buy intent calls
     */
    @Deprecated
    public void insertDeveloperPayload(Object billingClient, final String developerPayload) {
        // Reads the client's private mService field by reflection and replaces it with a dynamic
        // proxy of IInAppBillingService, so buy-intent calls carry the given payload. Every other
        // method is forwarded unchanged to the object that was in the field. If the field lookup
        // or access throws, the exception is printed and the client is left as it was.
        Class clientClass = billingClient.getClass();

        try {
            Field field = clientClass.getDeclaredField("mService");
            field.setAccessible(true);
            final Object originalObj = field.get(billingClient);

            IInAppBillingService newService = (IInAppBillingService) Proxy.newProxyInstance(
                    IInAppBillingService.class.getClassLoader(),
                    new Class[]{IInAppBillingService.class},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            Object result;
                            // Replace the developer payload argument of the buy intent calls
                            String methodName = method.getName();
                            // The payload is the fifth argument of getBuyIntent and
                            // getBuyIntentExtraParams and the sixth of getBuyIntentToReplaceSkus.
                            // Indexes 4 and 5 are therefore overwritten in a copy, and args stays
                            // intact.
                            if ("getBuyIntent".equals(methodName)) {
                                Object[] copyArgs = copyParams(args);
                                copyArgs[4] = developerPayload;
                                result = invokeMethod(proxy, method, args, copyArgs);
                                return result;
                            } else if ("getBuyIntentExtraParams".equals(methodName)) {
                                Object[] copyArgs = copyParams(args);
                                copyArgs[4] = developerPayload;
                                result = invokeMethod(proxy, method, args, copyArgs);
                                return result;
                            } else if ("getBuyIntentToReplaceSkus".equals(methodName)) {
                                Object[] copyArgs = copyParams(args);
                                copyArgs[5] = developerPayload;
                                result = invokeMethod(proxy, method, args, copyArgs);
                                return result;
                            } else {
                                result = method.invoke(originalObj, args);
                            }

                            return result;
                        }

                        // If the call with the changed arguments throws, it is tried once more
                        // with the caller's original arguments, so the request still goes through
                        // without the payload.
                        private Object invokeMethod(Object proxy, Method method, Object[] args, Object[] copyArgs) throws Throwable {
                            Object result;
                            try {
                                result = method.invoke(originalObj, copyArgs);
                            } catch (Exception e) {
                                e.printStackTrace();
                                result = method.invoke(originalObj, args);
                            }
                            return result;
                        }

                        // Null or empty arrays are returned as they are. Otherwise a shallow copy
                        // keeps the original array unchanged for the fallback call.
                        private Object[] copyParams(Object[] originalArgs) {
                            return ((originalArgs == null) || (originalArgs.length == 0)) ?
                                    originalArgs : Arrays.copyOf(originalArgs, originalArgs.length);
                        }
                    });
            // From here on, every call the client makes through mService passes through the proxy.
            field.set(billingClient, newService);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}
