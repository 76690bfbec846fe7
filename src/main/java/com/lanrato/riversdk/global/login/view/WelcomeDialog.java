package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.SDKExecutorService;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.view.BaseDialog;

public class WelcomeDialog extends BaseDialog {

    public static final String TAG = "WelcomeDialog";

    private Activity activity;
    private DismissTimer dismissTimer;
    private FinishCallback callback;

    private RelativeLayout contentView;
    private TextView tvWelcome;

    private int time = 3000;

    public WelcomeDialog(Activity activity) {
        this(activity, null);
    }

    public WelcomeDialog(Activity activity, FinishCallback callback) {
        super(activity, ResourceUtils.getStyleId(activity, "g1_welcome_dialog_style"));
        this.activity = activity;
        this.callback = callback;
        initView();
        fullScreen();
        dismissTimer = new DismissTimer();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        int layoutId = ResourceUtils.getLayoutId(activity, "g1_sdk_layout_welcome");
        View contentView = inflater.inflate(layoutId, null);
        setContentView(contentView);
        this.contentView = (RelativeLayout) contentView.findViewById(ResourceUtils.getResourceId(activity, "rl_welcome"));
        tvWelcome = (TextView) contentView.findViewById(ResourceUtils.getResourceId(activity, "tv_welcome"));
        setCanceledOnTouchOutside(false);
        Window window = this.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        window.setAttributes(layoutParams);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return activity.dispatchTouchEvent(event);
    }

    @Override
    public void onBackPressed() {

    }

    public void show(String userId) {
        if (StringVerifyUtil.isNotEmpty(userId) && CommonUtils.isValidActivity(activity)) {
            show();
            String content = ResourceUtils.getString(activity, "g1_sdk_welcome_back");
            content += userId;
            tvWelcome.setText(content);
            if (contentView != null) {
                invokeAnim(true);
            }
            if (dismissTimer != null) {
                SDKExecutorService.getInstance().execute(dismissTimer);
            }
        }
    }

    private void invokeAnim(final boolean isShow) {
        TranslateAnimation translateAnimation;
        if (!isShow) {
            translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT, -1.0f);
        } else {
            translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT, -1.0f,
                    Animation.RELATIVE_TO_PARENT, 0);
        }
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(500);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!isShow) {
                    CommonUtils.dismissWithCheck(WelcomeDialog.this);
                    if (callback != null) {
                        callback.onFinished();
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        contentView.startAnimation(translateAnimation);
    }

    @Override
    public void hide() {
        if (contentView != null) {
            invokeAnim(false);
        }
    }

    private void hideInMainThread() {
        SDKExecutorService.getInstance().executeInMainThread(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        });
    }

    public void setTime(int milis) {
        this.time = milis;
    }

    private class DismissTimer implements Runnable {
        @Override
        public void run() {
            try {
                Thread.sleep(time);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            hideInMainThread();
        }
    }

    public interface FinishCallback {
        void onFinished();
    }
}
