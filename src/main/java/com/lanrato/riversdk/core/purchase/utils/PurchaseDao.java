/*
 * Caches product details as JSON in an application preference file, keyed by product id.
 * saveProductDetails serialises with the shared Gson and stores the string, and getProductDetails
 * reads it back and parses it. Both use the same file name constant, so a later save for the same
 * id overwrites the earlier entry.
 */
package com.lanrato.riversdk.core.purchase.utils;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ApplicationPrefUtils;
import com.lanrato.riversdk.common.utils.GsonWrapper;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class PurchaseDao {
    public static final String TAG = "PurchaseDao";
    public static final String RIVERSDK_PURCHASE_INFO_FILE_NAME = "RIVERSDK_PURCHASE_INFO_FILE_NAME";

    public static void saveProductDetails(Context context, String productId, PurchaseProductDetails productDetails) {
        // An empty id or null details does nothing, so an entry already stored under that id is
        // left in place.
        if (StringVerifyUtil.isNotEmpty(productId) && productDetails != null) {
            Gson gson = GsonWrapper.getGson();
            String productDetailsJsonStr = gson.toJson(productDetails);
            ApplicationPrefUtils.setString(context, RIVERSDK_PURCHASE_INFO_FILE_NAME, productId, productDetailsJsonStr);
        }
    }


    public static PurchaseProductDetails getProductDetails(Context context, String productId) {
        PurchaseProductDetails productDetails = null;
        if (StringVerifyUtil.isNotEmpty(productId)) {
            // A missing key yields the empty default, which skips parsing and returns null.
            String productInfoStr = ApplicationPrefUtils.getString(context, RIVERSDK_PURCHASE_INFO_FILE_NAME, productId, "");
            if (StringVerifyUtil.isNotEmpty(productInfoStr)) {
                Gson gson = GsonWrapper.getGson();
                try {
                    productDetails = gson.fromJson(productInfoStr, PurchaseProductDetails.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    LogHelper.e(TAG, "getProductDetails parse json error!");
                }
            }
        }
        return productDetails;
    }
}
