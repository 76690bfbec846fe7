/*
 * Fetches the privacy-dialog rule at startup and decides whether a privacy agreement must be shown
 * before the game goes on. getSDKInitInfo stores the server's RULE_STYLE through GlobalLoginDao.
 * showPrivacyDialogIfNeed later reads that rule and the saved agreement state, then either accepts
 * at once or opens a local or web dialog. Confirming saves agreement and calls onAcceptPrivacy;
 * cancelling opens a refusal dialog, whose confirm saves refusal, calls onRefusePrivacy and ends
 * the process after a short delay. One shared flag keeps a second dialog from opening while
 * another is on screen.
 */
package com.lanrato.riversdk.global.utils;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.SDKExecutorService;
import com.lanrato.riversdk.core.callback.OnBtnClickListener;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.global.callback.PrivacyCallback;
import com.lanrato.riversdk.global.login.dao.GlobalLoginDao;
import com.lanrato.riversdk.global.login.view.GlobalPrivacyDialog;
import com.lanrato.riversdk.global.login.view.GlobalWebPrivacyDialog;
import com.lanrato.riversdk.global.login.view.RefusePrivacyDialog;

import org.json.JSONObject;

/**
 * 管理SDK初始化信息及隐私协议弹窗
 */
public class GlobalSDKManager {
    public static final String TAG = GlobalSDKManager.class.getSimpleName();

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile GlobalSDKManager instance;
    
    /**
     * True from the moment a privacy dialog is shown until its confirm or cancel fires; while it
     * is true, showPrivacyDialogIfNeed returns without showing anything or calling the callback.
     */
    private boolean isShowPrivactDialog ;
    
    /**
     * Rule values as stored by getSDKInitInfo: 0 skips the dialog, 1 shows the local dialog and 3
     * the web dialog; any other value also gets the local dialog.
     */
    public static final int PRIVACY_CLOSE = 0;

    public static final int PRIVACY_LINK_DELAY = 1;

    public static final int PRIVACY_LINK_LOAD = 3;    

    private GlobalSDKManager() {
    }

    /**
     * 返回单例
     */
    public static GlobalSDKManager getInstance() {
        // The first null check skips locking once the instance exists; the second, inside the
        // lock, stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (GlobalSDKManager.class) {
                if (instance == null) {
                    instance = new GlobalSDKManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取接口的初始化信息
     */
    public void getSDKInitInfo(final Context context) {
        BusinessCallUtil.requestSDKConfig(context, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(int stateCode, JSONObject jsonObject) {
                if (jsonObject != null) {
                    // optInt returns 0 when RULE_STYLE is missing, which equals PRIVACY_CLOSE, so
                    // a config without the key turns the dialog off.
                    int privacyRule =  jsonObject.optInt("RULE_STYLE");
                    LogHelper.d(TAG, "getSDKInitInfo privacyRule="+privacyRule);
                    GlobalLoginDao.getInstance().setShowPrivacyRule(context, privacyRule);
                }
            }

            @Override
            public void onFailure(int stateCode, String errMsg) {
                // Failures only log; whatever rule was stored earlier stays in effect.
                LogHelper.d(TAG, "getSDKInitInfo onFailure statusCode=" + stateCode+",errorMsg"+ errMsg);
            }

            @Override
            public void onError(int stateCode, String errMsg) {
                LogHelper.d(TAG, "getSDKInitInfo onFailure statusCode=" + stateCode+",errorMsg"+ errMsg);
            }
        });

    }
    
    /**
     * show the privacy dialog if it is first show.
     * 
     * @param activity
     * @param privacyCallback
     */
    public void showPrivacyDialogIfNeed(final Activity activity , final  PrivacyCallback privacyCallback) {
        // With a null callback the whole call does nothing.
        if(null != privacyCallback) {
           int showPrivacyRule = GlobalLoginDao.getInstance().getShowPrivacyRule(activity);
           // Rule 0 accepts at once, even if the user never agreed.
           if(GlobalSDKManager.PRIVACY_CLOSE == showPrivacyRule) {
               privacyCallback.onAcceptPrivacy();
               return ;
           }
           boolean isAgreePrivacy = GlobalLoginDao.getInstance().getAgreementState(activity);           
           // Once agreement is saved, later calls accept at once without any dialog.
           if(!isAgreePrivacy) {
               if(!isShowPrivactDialog) {
                   if(GlobalSDKManager.PRIVACY_LINK_DELAY == showPrivacyRule) {
                       isShowPrivactDialog = true;
                       showPrivacyDialog(activity, privacyCallback);
                   }else if(GlobalSDKManager.PRIVACY_LINK_LOAD == showPrivacyRule) {
                       isShowPrivactDialog = true;
                       showWebPrivacyDialog(activity, privacyCallback);
                   }else {
                       // Rules other than 1 and 3, for example 2, fall back to the local dialog.
                       isShowPrivactDialog = true;
                       showPrivacyDialog(activity, privacyCallback);
                   }
               }
           }else {
               privacyCallback.onAcceptPrivacy();
           }
        }
    }

    /**
     * 显示本地内容的隐私协议
     */
    private void showPrivacyDialog(final Activity activity, final PrivacyCallback callback) {
        if (null != callback ) {
            LogHelper.d(TAG, "showPrivacyDialog");
            // 显示用户协议
            GlobalPrivacyDialog privacyDialog = new GlobalPrivacyDialog(activity, new OnBtnClickListener() {
                @Override
                public void onConfirm() {
                    // The flag is cleared before the callback, so a later call to
                    // showPrivacyDialogIfNeed can open a dialog again.
                    isShowPrivactDialog = false;
                    // 本地记录是否同意协议
                    GlobalLoginDao.getInstance().setAgreementState(activity.getApplicationContext(), true);

                    callback.onAcceptPrivacy();
                }

                @Override
                public void onCancel() {
                    isShowPrivactDialog = false;
                    // 显示拒绝后的提示
                    showRefusePrivacyDialog(activity, callback);
                }
            });
            privacyDialog.show();
        }
    }


    /**
     * 加载网页内容的隐私协议
     */
    private void showWebPrivacyDialog(final Activity activity, final PrivacyCallback callback) {
        if (null != callback) {
            LogHelper.d(TAG, "showWebPrivacyDialog");
            GlobalWebPrivacyDialog privacyDialog = new GlobalWebPrivacyDialog(activity, new OnBtnClickListener() {
                @Override
                public void onConfirm() {
                    isShowPrivactDialog = false;
                    // 本地记录是否同意协议
                    GlobalLoginDao.getInstance().setAgreementState(activity.getApplicationContext(), true);

                    callback.onAcceptPrivacy();
                }

                @Override
                public void onCancel() {
                    isShowPrivactDialog = false;
                    // 显示拒绝后的提示
                    showRefusePrivacyDialog(activity, callback);
                }
            });
            privacyDialog.show();
        }
    }

    /**
     * 显示用户协议的拒绝提示
     */
    private void showRefusePrivacyDialog(final Activity activity, final PrivacyCallback callback) {
        if (null != callback) {
            LogHelper.d(TAG, "showRefusePrivacyDialog");
            RefusePrivacyDialog refusePrivacyDialog = new RefusePrivacyDialog(activity, new OnBtnClickListener() {
                @Override
                public void onConfirm() {
                    // Refusal is saved as false, so a later call to showPrivacyDialogIfNeed finds
                    // no agreement and shows a dialog again.
                    GlobalLoginDao.getInstance().setAgreementState(activity.getApplicationContext(), false);
                    callback.onRefusePrivacy();

                    // On an SDK executor thread the process exits with status 0 after 1500 ms; the
                    // finally block makes the exit happen even if the sleep is interrupted.
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            } finally {
                                System.exit(0);
                            }
                        }
                    };

                    SDKExecutorService.getInstance().submit(runnable);
                }

                // Going back reopens the local dialog for every rule except PRIVACY_LINK_LOAD; in
                // that case no dialog is reopened and the flag stays false.
                @Override
                public void onCancel() {
                    // 显示用户协议
                    if(GlobalSDKManager.PRIVACY_LINK_LOAD != GlobalLoginDao.getInstance().getShowPrivacyRule(activity)){
                        showPrivacyDialog(activity, callback);
                    }
                }
            });
            refusePrivacyDialog.show();
        }
    }
}
