/*
 * Handles pending purchases that need resupply and always ends the chain, since it never calls
 * proceed. Null or empty input reports code 10001 with the network error text. More than one
 * pending purchase: each is written to file through ResupplyManager, and the listener gets a
 * single 10001 failure after the last write. Exactly one: a resupply dialog is shown, and its
 * outcome decides the result. Every failure path of the dialog goes through onResupplyFailure,
 * which reports code 20060 to the analyze handler before the 10001 callback.
 */
package com.lanrato.riversdk.core.purchase.actions;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.purchase.dao.PurchaseAnalyzeHandlerImpl;
import com.lanrato.riversdk.core.purchase.utils.PurchaseAnalyzeHandler;
import com.lanrato.riversdk.core.resupply.callback.OnContactServiceAction;
import com.lanrato.riversdk.core.resupply.manager.ResupplyManager;
import com.lanrato.riversdk.core.resupply.model.ResupplyPurchaseInfo;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NewResupplyAction extends PurchaseNameAction<List<ResupplyPurchaseInfo>> {

    public static final String TAG = "NewResupplyAction";
    /**
     * Optional hook; when null, choosing contact-service only fails the resupply.
     */
    private ContactServiceAction contactServiceAction;

    public NewResupplyAction(String name ,ContactServiceAction contactServiceAction) {
        super(name);
        this.contactServiceAction = contactServiceAction;
    }

    @Override
    public void run(Chain chain, List<ResupplyPurchaseInfo> resupplyPurchaseInfos) {
        final ActionChain realChain = (ActionChain) chain;
        if(resupplyPurchaseInfos == null || resupplyPurchaseInfos.size() == 0){
            LogHelper.w(TAG, "the resupplyPurchaseInfos is empty!");
            // Requires the chain's context to still be reachable, because getApplicationContext is
            // called on it directly.
            netErrorCallback(realChain.weakReference.get().getApplicationContext() ,realChain.purchaseListener);
        }else{
            LogHelper.w(TAG, "resupplyPurchaseInfos size = " + resupplyPurchaseInfos.size());
            // With several pending purchases none is shown in a dialog; each is only saved to
            // file.
            if(resupplyPurchaseInfos.size()  > 1){
                for (int i=0;i<resupplyPurchaseInfos.size();i++){
                    ResupplyPurchaseInfo resupplyPurchaseInfo = resupplyPurchaseInfos.get(i);
                    ResupplyManager.getInstance().writePurchaseInfoInFile(realChain.weakReference.get().getApplicationContext() ,resupplyPurchaseInfo);
                    // The failure is sent once, after the last write; for example, size 3 writes
                    // indices 0, 1 and 2, then fails at i == 2.
                    if(i == resupplyPurchaseInfos.size() - 1){
                        String errMag = ResourceUtils.getString(realChain.weakReference.get() ,"r1_network_error");
                        realChain.purchaseListener.onFailure(10001 ,errMag);
                    }
                }
            }else{
                ResupplyPurchaseInfo resupplyPurchaseInfo = resupplyPurchaseInfos.get(0);
                doResupply(realChain ,resupplyPurchaseInfo);
            }
        }
    }

    /**
     * Synchronized on this action instance, so concurrent callers on the same instance enter the
     * dialog call one at a time.
     */
    public synchronized void doResupply(ActionChain realChain ,ResupplyPurchaseInfo resupplyPurchaseInfo){
        // The cast assumes the chain holds an Activity, which the dialog needs.
        Activity activity = (Activity) realChain.weakReference.get();
        ResupplyManager.getInstance().showPurchaseResupplyDialog(activity,resupplyPurchaseInfo, new OnContactServiceAction<JSONObject>() {
            @Override
            public void onContactService() {
                if(contactServiceAction != null){
                    contactServiceAction.contactCS(activity);
                }
                // Contacting service counts as a failed resupply, so the analytics report is sent
                // and the listener gets 10001.
                onResupplyFailure(null);
            }

            @Override
            public void onResupplySuccess(Object data) {
                Bundle bundle = new Bundle();
                // A JSONObject reply is checked for result == 1; any other payload, including
                // null, counts as success and delivers an empty Bundle.
                if(data != null && data instanceof JSONObject){
                    JSONObject jsonObject = (JSONObject)  data;
                    // optInt returns 0 when "result" is missing, so a reply without it is treated
                    // as a failure carrying its "msg".
                    int result = jsonObject.optInt("result");
                    String msg = jsonObject.optString("msg");
                    if(result == 1){
                        realChain.purchaseListener.onSuccess(bundle);
                    } else {
                        onResupplyFailure(msg);
                    }
                }else{
                    realChain.purchaseListener.onSuccess(bundle);
                }

            }

            @Override
            public void onResupplyFailure(String errorMsg) {
                // A missing message is replaced by the localized r1_network_error string, so both
                // the report and the callback carry text.
                if(StringVerifyUtil.isEmpty(errorMsg)){
                    errorMsg = ResourceUtils.getString(activity.getApplicationContext() ,"r1_network_error");
                }
                // The report carries the platform of the chain's purchase action and the request
                // entity of this pending purchase.
                NewResupplyAction.this.report(activity.getApplicationContext() ,errorMsg,realChain.purchaseAction.getPlatform() ,resupplyPurchaseInfo.getPurchaseRequestEntity());
                realChain.purchaseListener.onFailure(10001 ,errorMsg);
            }

            @Override
            public void onResupplyCancel() {
                // Cancelling the dialog is treated like a failure with the default message.
                onResupplyFailure(null);
            }
        });
    }

    /**
     * A new analyze handler is created for each report, and 20060 is passed for both of its code
     * arguments.
     */
    private void  report(Context context ,String msg ,PlatformInfo.Platform platform,Map<String, String> payload){
        PurchaseAnalyzeHandler purchaseAnalyzeHandler = new PurchaseAnalyzeHandlerImpl();
        purchaseAnalyzeHandler.report(context ,20060 ,20060,msg ,platform,payload);
    }

    /**
     * Callback that opens customer service from the activity that shows the resupply dialog.
     */
    public interface ContactServiceAction {
        public void contactCS(Activity activity);
    }
}
