/*
 * Top-anchored notice bar that slides in, stays for mTimer milliseconds unless indeterminate, then
 * slides out. Its views exist only after onCreate, which Dialog runs during the first show, so the
 * setters store values in fields and apply them to views only when those views exist. show starts
 * the slide-in and submits DismissTimer to the SDK executor. The timer sleeps off the main thread
 * and posts dismiss back to it. dismiss only starts the slide-out; the actual window dismissal and
 * the OnHideListener call happen when that animation ends.
 */
package com.lanrato.riversdk.core.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.SDKExecutorService;

public class SnackBar extends BaseDialog {

    private TextView tv_content;
    private RelativeLayout rl_content;
    /**
     * Used for resource lookups in onCreate and for forwarding unhandled touches.
     */
    private Activity mActivity;

    // 内容
    private String mContent;
    // 字体大小
    private float mTextSize = 14;
    //SnackBar背景颜色
    private int mBackgroundSnackBar = Color.parseColor("#333333");
    //SnackBar内容字体颜色
    private int mContentColor = Color.parseColor("#FB8D14");
    /**
     * When true, show submits no timer and the bar stays until dismiss is called.
     */
    private boolean mIndeterminate = false;
    /**
     * Display time in milliseconds. DismissTimer reads it when it starts sleeping, so a change
     * made before that point still applies.
     */
    private int mTimer = 3000;
    private OnHideListener mOnHideListener;

    private DismissTimer dismissTimer;

    public SnackBar(Activity activity, String content) {
        super(activity);
        mActivity = activity;
        mContent = content;
        // A single Runnable instance is reused, and each show submits it again.
        dismissTimer = new DismissTimer();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView, because Android rejects feature
        // requests once content has been added.
        super.onCreate(savedInstanceState);
        // 不设置无title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置对话框布局
        setContentView(ResourceUtils.getLayoutId(mActivity, "r1_baseview_snackbar_layout"));
        // 设置点击外部不消失
        setCanceledOnTouchOutside(false);
        // 初始化控件
        initView();
        Window dialogWindow = getWindow();
        // Top gravity is what lets the slide-in start from one parent height above and land at the
        // screen top.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 设置显示位置
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        dialogWindow.setAttributes(lp);

    }

    private void initView() {
        rl_content = findViewById(ResourceUtils.getResourceId(mActivity, "rl_snackbar"));
        tv_content = findViewById(ResourceUtils.getResourceId(mActivity, "tv_content"));
        // 设置内容
        tv_content.setText(mContent);
        // 设置背景颜色
        rl_content.setBackgroundColor(mBackgroundSnackBar);
        // 设置字体颜色
        tv_content.setTextColor(mContentColor);
        // 设置字体大小
        tv_content.setTextSize(mTextSize);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that the dialog does not consume are handed to the activity's
        // dispatchTouchEvent.
        return mActivity.dispatchTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    @Override
    public void show() {
        // super.show() runs onCreate on the first call, so rl_content is already set when it is
        // checked below.
        super.show();
        if (rl_content != null) {
            invokeAnim(true);
        }
        // 如果不是用户主动关闭，开始倒计时
        if (!mIndeterminate) {
            // Example: with the default 3000 ms, dismiss is posted about 3 s after show, and the
            // window closes after a further 500 ms slide-out.
            SDKExecutorService.getInstance().execute(dismissTimer);
        }
    }

    /**
     * If onCreate has never run, rl_content is null and this call does nothing to the dialog.
     */
    @Override
    public void dismiss() {
        // 通过隐藏动画关闭，动画结束后才真正关闭对话框
        if (rl_content != null) {
            invokeAnim(false);
        }
    }


    /**
     * 执行显示/隐藏动画
     *
     * @param isShow 是否为显示动画
     */
    private void invokeAnim(final boolean isShow) {
        // The Y offsets are fractions of the parent height: hiding moves from 0 to -1 and showing
        // from -1 to 0, a shift of exactly one parent height.
        TranslateAnimation tAnim;
        if (!isShow) {
            // 显示-->隐藏，从当前正常高度向上滑动消失
            tAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, -1f);
        } else {
            // 隐藏-->显示，从父布局 -1f的高度向下滑动到正常位置
            tAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, -1f, Animation.RELATIVE_TO_PARENT, 0f);
        }
        // Fill-after holds the view at its end position, so after the hide animation it stays
        // off-screen until the window closes.
        tAnim.setFillAfter(true);
        // 动画时间
        tAnim.setDuration(500);
        tAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 隐藏动画执行完后关闭对话框
                if (!isShow) {
                    // Calling super.dismiss bypasses this class's override, which would otherwise
                    // start another hide animation.
                    SnackBar.super.dismiss();
                    // 通知外部SnackBar已隐藏
                    if (mOnHideListener != null) {
                        mOnHideListener.onHide();
                    }
                }
            }
        });
        rl_content.startAnimation(tAnim);
    }

    /**
     * SnackBar消失运行在主线程的Runable
     */
    private void hideInMainThread() {
        //SnackBar的Dismiss需要刷新UI必须切换到主线程处理
        SDKExecutorService.getInstance().executeInMainThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread because dismiss starts a view animation.
                dismiss();
            }
        });
    }

    /**
     * 设置消息字体大小
     *
     * @param textSize
     */
    public void setMessageTextSize(float textSize) {
        // The stored size is used by initView when this is called before the first show, and it is
        // applied at once afterwards.
        this.mTextSize = textSize;
        if (tv_content != null) {
            tv_content.setTextSize(mTextSize);
        }
    }

    /**
     * 设置不确定时间,是否一直显示
     *
     * @param indeterminate
     */
    public void setIndeterminate(boolean indeterminate) {
        this.mIndeterminate = indeterminate;
    }

    public boolean isIndeterminate() {
        return mIndeterminate;
    }

    /**
     * SnackBar停留时间
     *
     * @param timer
     */
    public void setDismissTimer(int timer) {
        // Affects only timers that have not yet started sleeping.
        this.mTimer = timer;
    }

    public int getDismissTimer() {
        return mTimer;
    }

    /**
     * 设置SnackBar的背景颜色
     */
    public void setBackgroundSnackBar(int backgroundSnackBar) {
        // Same pattern as the text size: stored for initView, and applied at once if the view
        // already exists.
        this.mBackgroundSnackBar = backgroundSnackBar;
        if (rl_content != null) {
            rl_content.setBackgroundColor(backgroundSnackBar);
        }
    }

    /**
     * 设置SnackBar的内容颜色
     */
    public void setContentColor(int contentColor) {
        this.mContentColor = contentColor;
        if (tv_content != null) {
            tv_content.setTextColor(contentColor);
        }
    }

    private class DismissTimer implements Runnable {

        @Override
        public void run() {
            try {
                // Blocks an executor thread for the whole duration. An interrupt ends the wait
                // early, and the bar is still hidden.
                Thread.sleep(mTimer);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            //SnackBar的隐藏需要更新UI，所以需要切换到主线程
            hideInMainThread();
        }

    }

    public void setOnhideListener(OnHideListener l) {
        // The listener is invoked at the end of the hide animation, after the window has been
        // dismissed.
        mOnHideListener = l;
    }

    /**
     * SnackBar被关闭的回调
     *
     */
    public interface OnHideListener {
        public void onHide();
    }
}
