package com.lanrato.riversdk.core.purchase.dao;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.utils.ApplicationPrefUtils;
import com.lanrato.riversdk.core.model.SharePreferenceKey;

/**
 * Purchase state kept in one preference file. Subclasses (GlobalPurchaseDao) write to the same file, so a flag set
 * through one is read through the other.
 */
public class PurchaseDao {
    protected static final String RIVERSDK_PURCHASE_SP_STORAGE = "RIVERSDK_PURCHASE_SP_STORAGE";

    /**
     * The last purchase request (PREF_PRODUCTID, PREF_ROLE_ID, ...).
     */
    public void setBundle(Context context, Bundle bundle) {
        ApplicationPrefUtils.setBundle(context, RIVERSDK_PURCHASE_SP_STORAGE, bundle);
    }

    /**
     * True until the first purchase has been reported.
     */
    public boolean getFirstPurchase(Context context) {
        return getBool(context, SharePreferenceKey.PREF_FIRST_PURCHASE, true);
    }

    public void setFirstPurchase(Context context, boolean firstPurchase) {
        setBool(context, SharePreferenceKey.PREF_FIRST_PURCHASE, firstPurchase);
    }

    /**
     * Whether the server allows paying through the third-party (web) page.
     */
    public boolean getThridPaymentStatus(Context context) {
        return getBool(context, SharePreferenceKey.PREF_THRIDPAYMENT_STATUS, false);
    }

    public boolean isFromPreRegister(Context context) {
        return getBool(context, SharePreferenceKey.PREF_IS_FROM_PRE_REGISTER, false);
    }

    protected boolean getBool(Context context, String key, boolean defValue) {
        return ApplicationPrefUtils.getBoolean(context, RIVERSDK_PURCHASE_SP_STORAGE, key, defValue);
    }

    protected void setBool(Context context, String key, boolean value) {
        ApplicationPrefUtils.setBoolean(context, RIVERSDK_PURCHASE_SP_STORAGE, key, value);
    }
}
