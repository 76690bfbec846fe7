/*
 * Routes a shared purchase flow to store-specific calls. Order creation, delivery and delivery
 * parameters are each chosen by the platform on the product details or store purchase data, either
 * GOOGLEPLAY or ONESTORE, and handed to static methods of GlobalPurchaseManagerImpl. The
 * ResultCallback results from those methods are turned into OrderInfo or DeliverInfo for the
 * caller's PurchaseListener, while failures and errors are passed through with their codes.
 * Customer support is served by opening the FAQ web page.
 */
package com.lanrato.riversdk.global.purchase.presenter;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.DeliverInfo;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.purchase.presenter.PurchasePresenter;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.data.annotation.RiverLogger;
import com.lanrato.riversdk.global.purchase.dao.GlobalPurchaseDao;
import com.lanrato.riversdk.global.purchase.manager.GlobalPurchaseManagerImpl;
import com.lanrato.riversdk.global.webview.utils.GlobalWebViewUtil;

import java.util.HashMap;
import java.util.Map;

@RiverLogger
public class GlobalPurchasePresenterImpl extends PurchasePresenter {

    public static final String TAG = "GlobalPurchasePresenterImpl";


    public GlobalPurchasePresenterImpl() {
        // Sets the inherited purchaseDao to the GlobalPurchaseDao singleton, so any base-class
        // code that uses purchaseDao works on that instance.
        purchaseDao = GlobalPurchaseDao.getInstance();
    }

    @Override
    public void contactCS(Activity activity) {
        // Support is the FAQ page address, built with no extra parameters (null) and handed to
        // openBrowser rather than shown in an in-app view.
        String url = GlobalWebViewUtil.getUrl(activity, WebViewUtil.WebType.FAQ, null);
        GlobalWebViewUtil.openBrowser(activity, url);
    }

    @Override
    public void getSDKOrderId(final Activity activity, final PurchaseInfo purchaseInfo, final PurchaseProductDetails productDetails, final PurchaseListener<OrderInfo> listener) {
        // Only GOOGLEPLAY and ONESTORE are handled; for any other platform neither branch runs and
        // the listener gets no callback at all.
        if (productDetails.getPlatform() == PlatformInfo.Platform.GOOGLEPLAY) {
            getSDKOrderIdForGooglePlay(activity,purchaseInfo, productDetails, listener);
        } else if (productDetails.getPlatform() == PlatformInfo.Platform.ONESTORE) {
            getSDKOrderIdForOneStore(activity, purchaseInfo, productDetails, listener);
        }
    }

    private void getSDKOrderIdForGooglePlay(final Activity activity, final PurchaseInfo purchaseInfo, final PurchaseProductDetails productDetails, final PurchaseListener<OrderInfo> listener){
        // For Google Play the manager returns the order id as a String, and the inherited
        // buildOrderInfo combines it with the purchase and product details.
        GlobalPurchaseManagerImpl.getSDKOrderId(activity, purchaseInfo, productDetails,new ResultCallback<String>() {

            @Override
            public void onSuccess(int statusCode, String data) {
                listener.onSuccess(buildOrderInfo(data, purchaseInfo, productDetails));
            }

            @Override
            public void onFailure(int statusCode, String resultDes) {
                listener.onFailure(statusCode, resultDes);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // This callback has no extra data, so errors are forwarded with a new empty map as
                // the third argument; failures keep their status code and description.
                listener.onError(errorCode, errorMsg, new HashMap<String, Object>());
            }
        });
    }

    private void getSDKOrderIdForOneStore(Activity activity, final PurchaseInfo purchaseInfo, final PurchaseProductDetails productDetails, final PurchaseListener<OrderInfo> listener){
        GlobalPurchaseManagerImpl.getSDKOrderIdForOneStore(activity, purchaseInfo, productDetails, new ResultCallback<String>() {

            @Override
            public void onSuccess(int statusCode, String data) {
                // For ONE store the OrderInfo is built here: the order id is the returned string
                // and the product id comes from the caller's PurchaseInfo, not from the product
                // details.
                OrderInfo orderInfo = new OrderInfo();
                orderInfo.setOrderId(data);
                orderInfo.setProductId(purchaseInfo.getProductId());
                listener.onSuccess(orderInfo);
            }

            @Override
            public void onFailure(int statusCode, String resultDes) {
                listener.onFailure(statusCode, resultDes);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                listener.onError(errorCode, errorMsg, new HashMap<String, Object>());
            }
        });
    }

    @Override
    public void deliver(Activity activity, final PurchaseInfo purchaseInfo, final StorePurchaseData storePurchaseData, final PurchaseListener<DeliverInfo> listener) {
        // Same platform switch as order creation: store data from any other platform leaves the
        // listener without a callback.
        if (storePurchaseData.getPlatform() == PlatformInfo.Platform.GOOGLEPLAY){
            deliverForGooglePlay(activity, purchaseInfo, storePurchaseData, listener);
        }else if (storePurchaseData.getPlatform() == PlatformInfo.Platform.ONESTORE){
            deliverForOneStore(activity, purchaseInfo, storePurchaseData, listener);
        }
    }

    private void deliverForGooglePlay(Activity activity, final PurchaseInfo purchaseInfo, final StorePurchaseData storePurchaseData, final PurchaseListener<DeliverInfo> listener){
        GlobalPurchaseManagerImpl.deliverForGooglePlay(activity, purchaseInfo, storePurchaseData, new ResultCallback<StorePurchaseData>() {

            @Override
            public void onSuccess(int statusCode, StorePurchaseData purchaseData) {
                // The product id is read from the StorePurchaseData returned by the manager, not
                // from the data passed in.
                DeliverInfo deliverInfo = new DeliverInfo();
                deliverInfo.setProductId(purchaseData.getProductId());
                listener.onSuccess(deliverInfo);
            }

            @Override
            public void onFailure(int statusCode, String resultDes) {
                listener.onFailure(statusCode, resultDes);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                listener.onError(errorCode, errorMsg, new HashMap<String, Object>());
            }
        });
    }

    private void deliverForOneStore(Activity activity, final PurchaseInfo purchaseInfo, final StorePurchaseData storePurchaseData, final PurchaseListener<DeliverInfo> listener) {
        // Unlike the Google Play path, only the store purchase data is passed to the manager;
        // purchaseInfo is not used here.
        GlobalPurchaseManagerImpl.deliverForOneStore(activity, storePurchaseData, new ResultCallback<StorePurchaseData>() {

            @Override
            public void onSuccess(int statusCode, StorePurchaseData purchaseData) {
                DeliverInfo deliverInfo = new DeliverInfo();
                deliverInfo.setProductId(purchaseData.getProductId());
                listener.onSuccess(deliverInfo);
            }

            @Override
            public void onFailure(int statusCode, String resultDes) {
                listener.onFailure(statusCode, resultDes);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                listener.onError(errorCode, errorMsg, new HashMap<String, Object>());
            }
        });
    }

    @Override
    public Map<String, String> getDeliverParams(Context context, PurchaseInfo purchaseInfo, StorePurchaseData storePurchaseData) {
        RequestEntity params;

        // The RequestEntity is returned as the Map<String, String>, so it must be such a map; an
        // unknown platform yields a new empty entity instead of null.
        if(storePurchaseData.getPlatform() == PlatformInfo.Platform.GOOGLEPLAY){
            params = GlobalPurchaseManagerImpl.getDeliverParamsForGooglePlay(purchaseInfo, storePurchaseData);
        }else if(storePurchaseData.getPlatform() == PlatformInfo.Platform.ONESTORE){
            params = GlobalPurchaseManagerImpl.getDeliverParamsForOneStore(storePurchaseData);
        }else {
            params = new RequestEntity();
        }
        return params;
    }
}
