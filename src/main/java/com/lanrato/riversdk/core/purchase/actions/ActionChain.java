/*
 * Runs an ordered list of PurchaseNameAction steps one at a time. Each step receives a new
 * ActionChain whose index points at the following step, and the step calls proceed on it to hand
 * its output on. Every chain made this way shares the same actions list, handler and
 * PurchaseAction, so edits through insertAction or addPreAction/addAfterAction are seen by later
 * steps. Running past the last step turns the final value into a success or error callback. A
 * cancel on the PurchaseAction stops the run before the next step starts.
 */
package com.lanrato.riversdk.core.purchase.actions;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.purchase.PurchaseAction;
import com.lanrato.riversdk.core.purchase.PurchaseHandler;
import com.lanrato.riversdk.core.purchase.ServerAction;
import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;
import com.lanrato.riversdk.core.purchase.listener.PurchaseListenerWrapper;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * PurchaseNameAction责任链中串联类
 * <br>
 */

public class ActionChain implements PurchaseNameAction.Chain {

    public static final String TAG = "ActionChain";

    /**
     * Hold the arrays most recently passed to addPreAction/addAfterAction; each call replaces the
     * field, while the shared actions list keeps every insert.
     */
    public List<PurchaseNameAction> preActions = new ArrayList<>();
    public List<PurchaseNameAction> afterActions = new ArrayList<>();

    public WeakReference<Context> weakReference;
    /**
     * Shared by reference with every chain created in proceed, so a change here changes what later
     * steps run.
     */
    public List<PurchaseNameAction> actions;
    /**
     * Position of the step this chain runs when proceed(Object) is called; fixed for each chain
     * instance.
     */
    public final int index;
    public PurchaseHandler purchaseHandler;
    public PurchaseAction purchaseAction;
    public PurchaseListener purchaseListener;
    public PurchaseInfo purchaseInfo;
    public ServerAction serverAction;

    public ActionChain(Context context, List<PurchaseNameAction> actions, int index, PurchaseHandler purchaseHandler,
                       PurchaseAction purchaseAction) {
        this.weakReference = new WeakReference<>(context);
        this.actions = actions;
        this.index = index;
        this.purchaseHandler = purchaseHandler;
        this.purchaseAction = purchaseAction;
        this.purchaseInfo = purchaseAction.getPurchaseInfo();
        this.serverAction = purchaseAction.getServerAction();
        // The caller's listener is wrapped together with this chain, and steps report to this
        // wrapper rather than to the raw listener.
        this.purchaseListener = new PurchaseListenerWrapper(this, purchaseAction.getPurchaseListener());
    }

    @Override
    public void proceed(Object object) {
        proceed(object, index);
    }

    @Override
    public void proceed(Object object, int index) {
        if (index < 0) {
            throw new RuntimeException("proceed error index = " + index);
        }

        // Terminal branch: a Bundle counts as success, a List goes to netErrorCallback under the
        // key PURCHSEDATA_LIST, and anything else, including null, goes to unKnownErrorCallback
        // with code 0.
        if (index >= actions.size()) {
            if (purchaseListener != null) {
                if (object instanceof Bundle) {
                    purchaseListener.onSuccess((Bundle) object);
                } else if (object instanceof List) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("PURCHSEDATA_LIST", (List) object);
                    PurchaseNameAction.netErrorCallback(weakReference.get().getApplicationContext(), params, purchaseListener);
                } else {
                    PurchaseNameAction.unKnownErrorCallback(0, purchaseListener);
                }
            }
        } else {
            PurchaseNameAction purchaseNameAction = actions.get(index);
            LogHelper.d(TAG, "proceed index = " + index + " currentAction is " + purchaseNameAction.name);
            // Cancellation is checked before each step, so a step already running is not
            // interrupted but the next one never starts; the listener gets code -1 with the
            // r1_user_cancel string.
            if (isCancel()) {
                LogHelper.d(TAG, "user cancel! currentAction is " + purchaseNameAction.name);
                if (purchaseListener != null) {
                    purchaseListener.onFailure(-1, ResourceUtils.getString(weakReference.get(), "r1_user_cancel"));
                }
            } else {
                // A new chain is built for each step instead of advancing this one, because index
                // is final.
                ActionChain next = new ActionChain(weakReference.get(), actions, index + 1, purchaseHandler, purchaseAction);
                purchaseNameAction.run(next, object);
            }
        }
    }

    public boolean isCancel() {
        return purchaseAction != null && purchaseAction.isCancel();
    }

    /**
     * Accepts positions 0 to size inclusive, where size appends; returns false for a null action
     * or an out-of-range index. Inserting at or before the position a live chain holds shifts
     * which step it runs next.
     */
    public boolean insertAction(int index, PurchaseNameAction purchaseNameAction) {
        if (null != purchaseNameAction && index >= 0 && index <= actions.size()) {
            actions.add(index, purchaseNameAction);
            return true;
        }
        return false;
    }

    /**
     * Returns the index of the first step whose name equals the given one, or -1 for an empty name
     * or no match.
     */
    public int nameOfActionIndex(String name) {
        if (StringVerifyUtil.isEmpty(name)) {
            return -1;
        }
        for (int i = 0; i < actions.size(); i++) {
            String blockName = actions.get(i).name;
            if (name.equals(blockName)) {
                return i;
            }
        }
        return -1;
    }

    public void addPreAction(PurchaseNameAction... purchaseNameActions){
        if (null != purchaseNameActions && purchaseNameActions.length > 0){
            // The given actions are inserted at the front of the shared list, keeping the order
            // they were passed in.
            preActions = Arrays.asList(purchaseNameActions);
            actions.addAll(0, preActions);
        }
    }

    public void addAfterAction(PurchaseNameAction... purchaseNameActions){
        if (null != purchaseNameActions && purchaseNameActions.length > 0){
            afterActions = Arrays.asList(purchaseNameActions);
            actions.addAll(afterActions);
        }
    }
}
