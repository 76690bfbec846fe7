/*
 * Wraps a PurchaseListener so that each failure, cancel and error is first mapped to a billing
 * status code chosen by a step of the ActionChain, reported to RiverDataMonitor, and then passed
 * to the wrapped listener with that code. Success goes straight through, with no mapping and no
 * report. Without a chain, codes stay as given and nothing is reported; without a listener, a
 * callback ends after reporting.
 */
package com.lanrato.riversdk.core.purchase.listener;

import com.lanrato.riversdk.common.utils.ReflectUtil;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.purchase.actions.ActionChain;
import com.lanrato.riversdk.core.purchase.actions.PurchaseNameAction;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class PurchaseListenerWrapper implements PurchaseListener {
	private PurchaseListener purchaseListener;
	private ActionChain actionChain;

	public PurchaseListenerWrapper(ActionChain actionChain,PurchaseListener purchaseListener){
		this.actionChain = actionChain;
		this.purchaseListener = purchaseListener;
	}

	@Override
	public void onFailure(int code, String msg) {
		code = getBillingStatusCode(code,false);
		handlePurchaseFailed(code, msg);
		if(purchaseListener != null) {
			purchaseListener.onFailure(code, msg);
		}
	}
	@Override
	public void onCancel() {
		// onCancel carries no code, so -1 is the default here; the mapped value is only reported,
		// since the wrapped onCancel takes no arguments.
		int code = getBillingStatusCode(-1, false);
		handlePurchaseFailed(code, "取消");
		if(purchaseListener != null) {
			purchaseListener.onCancel();
		}
	}
	@Override
	public void onSuccess(Object t) {
		if (purchaseListener != null) {
			purchaseListener.onSuccess(t);
		}
	}
	@Override
	public void onError(int code, String msg, Map orderInfo) {
		// Passing true makes GetOrderIdAction map to 20020 and DeliverAction to 20050, where
		// onFailure's false gives 20021 and 20051.
		code = getBillingStatusCode(code,true);
		handlePurchaseFailed(code, msg);
		if(purchaseListener != null) {
			purchaseListener.onError(code, msg, orderInfo);
		}
	}

	/**
	 * 获取计费code
	 * @param code
	 * @param isOnError 是否onError回调
	 * @return
	 */

	private int getBillingStatusCode(int code, boolean isOnError) {
		if(actionChain != null) {
			// Reads the entry just before actionChain.index, e.g. index 3 reads actions.get(2); a
			// name with no case below keeps the incoming code.
			PurchaseNameAction purchaseNameAction = actionChain.actions.get(actionChain.index - 1);
			String actionName = purchaseNameAction.name;
			switch (actionName) {
				case "InitAction":
				case "SubsInitAction":
					code = 20000;
					break;
				case "QueryAction":
				case "SubsQueryAction":
					code = 20010;
					break;
				case "GetOrderIdAction":
					if (isOnError) {
						code = 20020;
					} else {
						code = 20021;
					}
					break;
				case "InAppPurchaseAction":
				case "SubsPurchaseAction":
					code = 20030;
					break;
				case "ConsumeAction":
					code = 20040;
					break;
				case "ReConsumeAction":
					code = 20041;
					break;
				case "DeliverAction":
					if (isOnError) {
						code = 20050;
					} else {
						code = 20051;
					}
					break;

			}
		}
		return code;
	}

	private void handlePurchaseFailed(int code, String msg) {
		// Any exception while reporting is printed and dropped, so the caller still goes on to
		// notify the wrapped listener.
		try {
			if (actionChain != null) {
				trackPurchaseFailed(actionChain.purchaseInfo,actionChain.purchaseAction.getPlatform() ,code, msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private final void trackPurchaseFailed(PurchaseInfo purchaseInfo, PlatformInfo.Platform platform, int code, String msg) {
		String className = "com.lanrato.riversdk.core.monitor.RiverDataMonitor";
		String getInstance = "getInstance";
		String methodCall = "trackPurchaseFailed";
		try {
			// getInstance is invoked with a null target, which needs it to be static, and its
			// result receives trackPurchaseFailed, found by the exact types PurchaseInfo,
			// Platform, int and String; reflection errors are only printed.
			Class<?> clz = Class.forName(className);

			try {
				Method method = clz.getDeclaredMethod(getInstance);
				ReflectUtil.accessible(method);
				try {
					Object obj = method.invoke(null);
					Method method2 = clz.getDeclaredMethod(methodCall,new Class[]{PurchaseInfo.class, PlatformInfo.Platform.class,int.class,String.class});
					ReflectUtil.accessible(method2);
					method2.invoke(obj,purchaseInfo, platform, code, msg);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}


			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
}
