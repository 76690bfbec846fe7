/*
 * Base for the SDK's dialogs. Both constructors apply a theme and call
 * SDKUtil.configActivityLocale on the dialog context. fullScreen stretches the window to fill the
 * screen, and show reports each display to RiverDataMonitor.
 */
package com.lanrato.riversdk.core.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.util.SDKUtil;

public class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        // The style id is resolved from its name at runtime through ResourceUtils.
        super(context, ResourceUtils.getStyleId(context, "r1_dialog_style"));
        // Runs inside the base constructor, so it happens before any layout inflation done by
        // subclass constructors.
        SDKUtil.configActivityLocale(getContext());
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        SDKUtil.configActivityLocale(getContext());
    }

    protected void fullScreen() {
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        // 设置对话框大小
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        this.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        // 设置全屏
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        // The edited width, height and gravity take effect only once the params are written back
        // here.
        this.getWindow().setAttributes(lp);
    }

    @Override
    public void show() {
        super.show();
        // Tracking comes after super.show(), so it is recorded only once showing the window has
        // returned without throwing.
        RiverDataMonitor.getInstance().trackUIShow(this);
    }
}
