/*
 * Lazily created singleton that stores purchase-related booleans through the inherited setBool and
 * getBool, each under a fixed preference key.
 */
package com.lanrato.riversdk.global.purchase.dao;

import android.content.Context;

import com.lanrato.riversdk.core.model.SharePreferenceKey;
import com.lanrato.riversdk.core.purchase.dao.PurchaseDao;

/**
 * Purchase flags of the global build, in the same file as PurchaseDao.
 */
public class GlobalPurchaseDao extends PurchaseDao {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance; the
     * second null check inside the lock stops two threads that both saw null from creating two.
     */
    private static volatile GlobalPurchaseDao instance;

    private GlobalPurchaseDao() {
    }

    public static GlobalPurchaseDao getInstance() {
        if (instance == null) {
            synchronized (GlobalPurchaseDao.class) {
                if (instance == null) {
                    instance = new GlobalPurchaseDao();
                }
            }
        }
        return instance;
    }

    public void setThridPaymentStatus(Context context, boolean open) {
        setBool(context, SharePreferenceKey.PREF_THRIDPAYMENT_STATUS, open);
    }

    /**
     * False until setGetPreRegisterReward has stored true; nothing here sets it back.
     */
    public boolean isGetPreRegisterReward(Context context) {
        return getBool(context, SharePreferenceKey.PREF_IS_GET_PRE_REGISTER_REWEARD, false);
    }

    public void setGetPreRegisterReward(Context context) {
        setBool(context, SharePreferenceKey.PREF_IS_GET_PRE_REGISTER_REWEARD, true);
    }

    public void setFromPreRegister(Context context) {
        setBool(context, SharePreferenceKey.PREF_IS_FROM_PRE_REGISTER, true);
    }
}
