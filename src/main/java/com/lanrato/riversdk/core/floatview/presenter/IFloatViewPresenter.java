/*
 * Contract for the float view's logic: loading the menu config, handling logo and menu item
 * clicks, and sending click statistics.
 */
package com.lanrato.riversdk.core.floatview.presenter;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.floatview.model.FunctionInfo;
import com.lanrato.riversdk.core.floatview.model.MenuFunctionInfo;

public interface IFloatViewPresenter {

    boolean onLogoClick(Activity activity, FunctionInfo functionInfo);

    /**
     * True when any menu entry has a red point.
     */
    boolean getLogoRedPointState(FunctionInfo functionInfo);

    void statisticClick(Activity activity, String ext, String functionName, String functionType);

    /**
     * Asynchronous: the FunctionInfo arrives through the callback, not as a return value.
     */
    void getFunsList(Context context, ResultCallback<FunctionInfo> callback);

    boolean onItemClick(Activity activity, FunctionInfo functionInfo, MenuFunctionInfo menuFunctionInfo);
}
