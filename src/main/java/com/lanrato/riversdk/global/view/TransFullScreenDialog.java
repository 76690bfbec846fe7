/*
 * An invisible, non-cancelable full-screen dialog. Its whole window is one blank transparent view,
 * and every tap on it is logged with the data monitor and then passed to the callback, which
 * receives the dialog so it can close it.
 */
package com.lanrato.riversdk.global.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lanrato.riversdk.core.monitor.RiverDataMonitor;

public class TransFullScreenDialog extends Dialog{

    public TransFullScreenDialog(@NonNull Context context, final Callback callback) {
        super(context);
        View emptyView = new View(context);
        setContentView(emptyView);
        setWindowFullScreen();
        // The back key and outside touches cannot dismiss the dialog. It closes only when code
        // calls dismiss, for example in the callback.
        setCancelable(false);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is tracked before the null check, so it is recorded even when there is
                // no callback.
                RiverDataMonitor.getInstance().trackViewClick(this, v);
                if (callback != null) {
                    callback.onTouch(TransFullScreenDialog.this);
                }
            }
        });
    }

    private void setWindowFullScreen() {
        Window window = getWindow();
        // The decor padding is zeroed so that MATCH_PARENT really reaches the window edges, and
        // the transparent background keeps the dialog unseen.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
    }

    public interface Callback {
        void onTouch(Dialog dialog);
    }
}
