/*
 * Shows a full-screen, half-transparent overlay that hosts an SDKWebView in a content frame, with
 * back, close and logo buttons around it. The constructor runs initView, then createSDKWebView,
 * then initPurchaseInfo, so each step finds what the step before it set up. Clicks go through
 * onClick: back uses the base class's back handling, close finishes the host activity, and every
 * fifth logo tap uploads logs. A long press on the logo turns logging on. When the view is
 * destroyed it reports the collected web operation tracking data.
 */
package com.lanrato.riversdk.global.webview.view;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.log.LogStrategy;
import com.lanrato.riversdk.core.login.dao.LoginDao;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.monitor.WebOperationTrackManager;
import com.lanrato.riversdk.core.net.chunks.Task;
import com.lanrato.riversdk.core.net.chunks.TaskHandlerListener;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.webveiew.SDKWebView;
import com.lanrato.riversdk.core.webveiew.view.IContentView;
import com.lanrato.riversdk.global.constant.GlobalUrlConstant;
import com.lanrato.riversdk.global.webview.GlobalWebviewClient;
import com.lanrato.riversdk.global.webview.model.GlobalJSMethod;

import java.io.Serializable;

/**
 * SDK H5 页面容器视图(布局 "g1_sdk_webview_content_layout")
 */
public class GlobalWebContentView extends IContentView {
    /**
     * Used as the log tag, and initView also sets it as this view's own tag.
     */
    public static final String TAG = "GlobalWebContentView";

    /**
     * Key read from the DataBundle in initPurchaseInfo; the value only takes effect when it is a
     * PurchaseInfo.
     */
    public static final String PURCHASE_INFO = "purchase_info";

    private ImageView ivBack, ivClose;
    private ImageView ivLogo;// sdk 图标

    /**
     * Counts logo taps and is reset to 0 on the fifth, so it stays between 0 and 4 between clicks.
     */
    private int clickLogoTime;//点击图标次数
    /**
     * Set when an upload starts and reset by the listener's onStop, onError or onFinished; while
     * it is set, further fifth taps only log a warning.
     */
    private boolean uploadFlag = false; //防止重复提交log标志

    private FrameLayout flContentView;

    private ProgressBar progressBar;

    public GlobalWebContentView(Activity activity, DataBundle dataBundle) {
        super(activity, dataBundle);

        clickLogoTime = 0;
        // initView must come first: createSDKWebView passes progressBar to the SDKWebView and adds
        // the web view to flContentView, and both are looked up here.
        initView();
        createSDKWebView();

        initPurchaseInfo();
    }

    @Override
    public void createSDKWebView() {
        // 创建H5界面
        sdkWebView = new SDKWebView(getActivity(), progressBar);
        // initJSData is called after the web view exists, and initPurchaseInfo relies on it having
        // run.
        sdkWebView.setWebviewScroolCallback(this);
        initJSData();
        // If the layout has no fl_content_view, the web view is still created but never attached.
        if (flContentView != null) {
            flContentView.addView(sdkWebView);
        }
        sdkWebView.setWebViewClient(new GlobalWebviewClient(mActivity));
        // 设置界面跳转监控的业务baseUrl
        WebOperationTrackManager.getInstance().setSDKBaseUrl(GlobalUrlConstant.SLD + "." + GlobalUrlConstant.TLD);
    }

    private void initView() {
        //半透明黑色背景
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        setLayoutParams(layoutParams);
        // The ARGB value #80000000 is black with alpha 0x80 (128 of 255), about 50% opacity.
        setBackgroundColor(Color.parseColor("#80000000"));

        // Passing this as root attaches the layout's children to this view, so the findViewById
        // calls below search them; resource IDs are resolved by name at runtime.
        inflate(mActivity, ResourceUtils.getLayoutId(mActivity, "g1_sdk_webview_content_layout"), this);
        ivBack = (ImageView) findViewById(ResourceUtils.getResourceId(getContext(), "iv_back"));
        ivClose = (ImageView) findViewById(ResourceUtils.getResourceId(getContext(), "iv_close"));
        ivLogo = (ImageView) findViewById(ResourceUtils.getResourceId(getContext(), "iv_sdk_icon"));

        // All three buttons share onClick, which tells them apart by identity.
        ivBack.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        ivLogo.setOnClickListener(this);
        // Returning true consumes the long press, so it is not also counted as a logo tap.
        ivLogo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                LogHelper.setDebugable(true);
                // 开启在线log开关
                new LoginDao().setLogOpen(mActivity, true);
                LogHelper.d(TAG, "成功开启log！");
                return true;
            }
        });

        // Read from the app's meta-data, default false; INVISIBLE still keeps the logo's space in
        // the layout.
        boolean isHideLogo = SDKInformation.getInstance().getMetaDataBundle().getBoolData("RiverSDK.HideSDKLogo", false);
        if (isHideLogo) {
            ivLogo.setVisibility(View.INVISIBLE);
        }
        flContentView = (FrameLayout) findViewById(ResourceUtils.getResourceId(getContext(), "fl_content_view"));
        progressBar = (ProgressBar) findViewById(ResourceUtils.getResourceId(getContext(), "pb_progress"));
        setTag(TAG);
    }

    /**
     * 如果需要设置充值的产品信息在此调用
     */
    private void initPurchaseInfo() {
        // Does nothing if the bundle is null, the value is missing or not a PurchaseInfo, or
        // sdkJSMethod is not a GlobalJSMethod.
        if (null != dataBundle) {
            Serializable obj = dataBundle.getSerializableData(PURCHASE_INFO);
            if (null != obj && obj instanceof PurchaseInfo) {
                PurchaseInfo purchaseInfo = (PurchaseInfo) obj;
                if (sdkJSMethod instanceof GlobalJSMethod) {
                    GlobalJSMethod jsMethod = (GlobalJSMethod) sdkJSMethod;
                    jsMethod.setPurchaseInfo(purchaseInfo);
                }
            }
        }
    }

    @Override
    public void addChild(View childView) {
        // Children added later draw above the web view in the FrameLayout; a null child or a
        // missing frame is ignored.
        if (childView != null && flContentView != null) {
            flContentView.addView(childView);
        }
    }

    @Override
    public void onClick(View v) {
        // Every click is tracked before it is dispatched.
        RiverDataMonitor.getInstance().trackViewClick(this, v);
        if (v.equals(ivBack)) {
            super.onBackPressed();
        } else if (v.equals(ivClose)) {
            if (null != getActivity()) {
                getActivity().finish();
            }
        } else if (v.equals(ivLogo)) {
            clickLogoTime++;
            // 点击5次提交日志
            if (clickLogoTime == 5) {
                salavageLog();
                clickLogoTime = 0;
            }
        }
    }

    /**
     * The upload runs through callbacks: onReady, onStart and onProgress only log, while
     * onFinished also deletes the uploaded file and stops the task's handler.
     */
    private void salavageLog() {
        if (uploadFlag) {
            Log.e("GlobalWebContentView", "please wait a moment!!");
        } else {
            uploadFlag = true;
            LogStrategy.uploadLog(new TaskHandlerListener() {
                @Override
                public void onReady(Task task) {
                    Log.e("GlobalWebContentView", "salvageLog onReady task=" + task.getName());
                }

                @Override
                public void onStart(Task task) {
                    Log.e("GlobalWebContentView", "salvageLog onStart task=" + task.getName());
                }

                @Override
                public void onStop(Task task) {
                    uploadFlag = false;
                    Log.e("GlobalWebContentView", "salvageLog onStop task=" + task.getName());
                }

                @Override
                public void onError(int id, Task task, Exception e) {
                    uploadFlag = false;
                    Log.e("GlobalWebContentView", "salvageLog onError code=" + id);
                    Log.e("GlobalWebContentView", "salvageLog onError task=" + task.getName());
                    Log.e("GlobalWebContentView", "salvageLog onError Exception=" + e.toString());
                }

                @Override
                public void onProgress(long completedSize, long totalSize) {
                    Log.e("GlobalWebContentView", "salvageLog onProgress completedSize=" + completedSize + " totalSize=" + totalSize);
                }

                @Override
                public void onFinished(Task task) {
                    Log.e("GlobalWebContentView", "salvageLog onFinished task=" + task.getName());
                    uploadFlag = false;
                    LogStrategy.clear(task.getFilePath());
                    task.getHandler().stop();
                }
            });
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        // The base cleanup runs first, then the tracked operations are reported.
        super.onDestroy(activity);
        // 触发监控数据提交
        WebOperationTrackManager.getInstance().reportOperations();
    }
}
