/*
 * Wraps the system WindowManager, taken from the application context, to place floating overlay
 * views. getLayoutParams builds overlay window parameters chosen by API level, and addView,
 * updateLayout and removeView attach, change and detach a view with them. hasPermission checks the
 * overlay permission from Android 7.1 up. showApplyPermissionDialog asks the user through an
 * ApplyPermissionDialog, and doApplyPermission hands the request to FloatWindowPermissionsUtils. A
 * typical order is to check permission, build params, add the view, update it, then remove it.
 */
package com.lanrato.riversdk.core.floatview;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.permissions.floatwindow.FloatWindowPermissionsUtils;
import com.lanrato.riversdk.core.callback.OnBtnClickListener;
import com.lanrato.riversdk.core.floatview.view.ApplyPermissionDialog;

@Deprecated
public class SDKWindowManager {
    public static final String TAG = SDKWindowManager.class.getSimpleName();

    /**
     * Set once by the constructor and never replaced.
     */
    private WindowManager windowManager;

    public SDKWindowManager(Context context) {
        // Fetched through the application context, so the stored manager does not keep a passed
        // Activity reachable.
        getWindowManager(context.getApplicationContext());
    }
    //获取WindowManager
    private WindowManager getWindowManager(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    /**
     * 初始化一个WindowManager.LayoutParams参数
     * @param width
     * @param height
     * @return
     */
    public WindowManager.LayoutParams getLayoutParams(int width, int height){
        // Defaults to top-left gravity, so x and y offsets count from the screen's top-left
        // corner.
        return getLayoutParams(width, height, Gravity.TOP | Gravity.LEFT);
    }
    /**
     * 初始化一个WindowManager.LayoutParams参数
     * @param width
     * @param height
     * @return
     */
    public WindowManager.LayoutParams getLayoutParams(int width, int height, int gravity){
        WindowManager.LayoutParams wmLayoutParams = new WindowManager.LayoutParams();

        // Window type by API level: 26 and up gets TYPE_APPLICATION_OVERLAY, which apps targeting
        // 26+ must use for overlays; 25 gets TYPE_PHONE; 18 to 24 get TYPE_TOAST; below 18 gets
        // TYPE_PHONE. Example: an API 23 device gets TYPE_TOAST.
        if (Build.VERSION.SDK_INT >= 18) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                wmLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                wmLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                wmLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
        }else {
            wmLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        //设置属性功能，包含FLAG_NOT_FOCUSABLE状态
        wmLayoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // An alpha channel lets transparent parts of the view show the windows beneath.
        wmLayoutParams.format = PixelFormat.RGBA_8888;
        wmLayoutParams.alpha = 1.0f;
        //设置重心位置
        wmLayoutParams.gravity = gravity;
        //设置宽高
        wmLayoutParams.width = width;
        wmLayoutParams.height = height;
        //设置出现时的初始位置
        wmLayoutParams.x = 0;
        wmLayoutParams.y = 0;
        wmLayoutParams.setTitle(String.valueOf(android.R.attr.type));
        return wmLayoutParams;
    }

    /**
     * 添加视图
     * @param view
     * @param wmLayoutParams
     */
    public void addView(View view, WindowManager.LayoutParams wmLayoutParams) {
        try {
            // Any null argument makes this a silent no-op, and exceptions from
            // WindowManager.addView are logged rather than thrown.
            if (view != null && wmLayoutParams != null && windowManager != null) {
                windowManager.addView(view, wmLayoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "addView error : " + e.getMessage());
        }
    }

    /**
     * 更新视图
     * @param wmLayoutParams
     */
    public void updateLayout(View view, WindowManager.LayoutParams wmLayoutParams) {
        if (view == null || wmLayoutParams == null) {
            return;
        }
        try {
            // Usually fails when the view is not attached yet.
            windowManager.updateViewLayout(view, wmLayoutParams);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "updateLayout error : " + e.getMessage());
            // The fallback adds and then updates the view; it sits outside any try, so an
            // exception here reaches the caller.
            windowManager.addView(view, wmLayoutParams);
            windowManager.updateViewLayout(view, wmLayoutParams);
        }
    }

    public boolean hasPermission(Context context) {
        // Below Android 7.1 no check is made and the result is always true.
        boolean hasPerm = true;
        //添加判断 在android7.1及以上执行
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            try {
                hasPerm = FloatWindowPermissionsUtils.checkPermission(context,context.getPackageName());
            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.e(TAG, "hasPermission error:" + e);
                // A failing check counts as no permission.
                hasPerm = false;
            }
        }
        return hasPerm;
    }

    public void showApplyPermissionDialog(Activity act, String content, String cancelBtnText, String comfirmBtnText, OnBtnClickListener onBtnClickListener) {
        ApplyPermissionDialog.Builder builder = new ApplyPermissionDialog.Builder();
        ApplyPermissionDialog dialog = builder.setCancelText(cancelBtnText)
                .setComfirmText(comfirmBtnText)
                .setContent(content)
                .setOnBtnClickListener(onBtnClickListener)
                .build(act);
        // The dialog is shown at once, so the Activity must be in a state that can show dialogs.
        dialog.show();
    }

    public void doApplyPermission(Context context) {
        try {
            // Exceptions are swallowed and no result is reported; hasPermission can be called
            // again later to see the outcome.
            FloatWindowPermissionsUtils.applyPermission(context, context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void removeView(View view) {
        if (view != null && windowManager != null) {
            // Removes the view synchronously; a view that is not attached makes WindowManager
            // throw IllegalArgumentException, which is not caught here.
            windowManager.removeViewImmediate(view);
        }
    }

}
