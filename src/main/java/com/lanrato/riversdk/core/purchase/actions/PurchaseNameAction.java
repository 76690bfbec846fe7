/*
 * Base type for the named steps of a purchase chain. Each action receives typed params plus a
 * Chain through which it continues, and shared helpers send standard failures to a listener.
 */
package com.lanrato.riversdk.core.purchase.actions;

import android.content.Context;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;

import java.util.Map;

public abstract class PurchaseNameAction<T> {
    /**
     * The name lets a chain find a step, as nameOfActionIndex("ConsumeAction") does.
     */
    public final String name;

    public PurchaseNameAction(String name) {
        this.name = name;
    }

    /**
     * Both netErrorCallback variants use code 10001 with the localized r1_network_error text; this
     * one calls onFailure, the other calls onError with extra params.
     */
    public static void netErrorCallback(Context applicationContext ,PurchaseListener purchaseListener){
        String errMag = ResourceUtils.getString(applicationContext ,"r1_network_error");
        purchaseListener.onFailure(10001 ,errMag);
    }

    public static void netErrorCallback(Context applicationContext ,Map<String ,Object> errorParams,PurchaseListener purchaseListener){
        String errMag = ResourceUtils.getString(applicationContext ,"r1_network_error");
        purchaseListener.onError(10001 ,errMag ,errorParams);
    }

    public static void unKnownErrorCallback(int errorCode ,PurchaseListener purchaseListener){
        String errMag = "unknown error! please retry!";
        purchaseListener.onFailure(errorCode ,errMag);
    }

    public interface Chain {
        void proceed(Object result);

        /**
         * Continues at a given index instead of the next step; actions use it to retry or to skip
         * ahead.
         */
        void proceed(Object result, int index);
    }

    public abstract void run(Chain chain, T params);
}
