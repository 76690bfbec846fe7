/*
 * Singleton that decides when the in-game float view is created, shown and hidden. init reads the
 * manifest flag "RiverSDK.ShowFloatView" (default true) and the FunctionInfo cached at login. show
 * and onResume do nothing without a role id: on the first call they only initialize, and on later
 * calls they show the view. Showing requires the flag, no close-until-next-open, and FunctionInfo
 * with a non-"0" state and a non-empty function list. The view is then created once and updated on
 * the UI thread. getFunctionList and download refresh data and then call show; destroy tears the
 * view down and clears init, so the next call initializes again.
 */
package com.lanrato.riversdk.global.floatview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.core.callback.OnBtnClickListener;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.floatview.IManager;
import com.lanrato.riversdk.core.floatview.SDKWindowManager;
import com.lanrato.riversdk.core.floatview.download.DownloadManager;
import com.lanrato.riversdk.core.floatview.model.FunctionInfo;
import com.lanrato.riversdk.core.floatview.presenter.IFloatViewPresenter;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.global.floatview.presenter.GlobalFloatViewPresenter;
import com.lanrato.riversdk.global.floatview.view.GlobalApplyPermissionDialog;
import com.lanrato.riversdk.global.floatview.view.GlobalFloatView;
import com.lanrato.riversdk.global.login.dao.GlobalLoginDao;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 浮窗管理类
 */
public class GlobalFloatViewManager extends IManager {

    public static final String TAG = "FloatViewManager";

    private static volatile GlobalFloatViewManager instance;

    // 是否展示浮窗
    private AtomicBoolean mIsShowFloatView = new AtomicBoolean(true);

    // 当前浮窗的状态
    private AtomicBoolean mCloseUntilNextOpen = new AtomicBoolean(false);
    // 是否已经初始化
    private AtomicBoolean mIsInit = new AtomicBoolean(false);

    /**
     * Created lazily by createFloatView and reused until destroy sets it back to null.
     */
    private GlobalFloatView mFloatView;
    // 功能列表的信息类
    private FunctionInfo mFunctionInfo;

    private SDKWindowManager mSdkWindowManager;

    /**
     * Static, so every instance shares one presenter for network and statistics calls.
     */
    private static IFloatViewPresenter mPresenter = new GlobalFloatViewPresenter();

    private GlobalFloatViewManager() {

    }

    public static GlobalFloatViewManager getInstance() {
        if (instance == null) {
            synchronized (GlobalFloatViewManager.class) {
                if (instance == null) {
                    instance = new GlobalFloatViewManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        LogHelper.i(TAG, "init");
        // The window manager is built from the application context, so it outlives any one
        // activity.
        mSdkWindowManager = new SDKWindowManager(context.getApplicationContext());
        // The manifest flag can turn the float view off; without the meta-data entry it defaults
        // to true.
        boolean showFloatView = SDKInformation.getInstance().getMetaDataBundle().getBoolData("RiverSDK.ShowFloatView", true);
        mIsShowFloatView.set(showFloatView);
        mFunctionInfo = GlobalLoginDao.getInstance().getFloatViewFunInfo(context.getApplicationContext());

        // Marked initialized even if the cached FunctionInfo is null; isShow then keeps the view
        // hidden until data arrives.
        mIsInit.set(true);
    }

    @Override
    public void show(final Activity activity) {
        LogHelper.i(TAG, "show");
        String roleId = UserInformation.getInstance().getRoleId();
        if (!TextUtils.isEmpty(roleId)) {
            // The initialization branch does not show the view. For example, the first show after
            // login only runs init, and the view appears on the next show or onResume.
            if (!isInit()) {
                mIsInit.set(true);
                init(activity.getApplicationContext());
            } else {
                showFloatView(activity,true);
            }
        }
    }

    private void showFloatView(final Activity activity ,boolean isDirectlyShow) {
        boolean isShow = isShow();
        LogHelper.w(TAG, "showFloatView isShow = " + isShow);
        if (isShow) {
            // 获取到对应的值，可以进行设置显示了
            if (!CommonUtils.isValidActivity(activity)) {
                return;
            }

                // The view is created and changed on the UI thread, because callers may run on
                // other threads, such as a network callback in getFunctionList.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        createFloatView(activity);
                        // createFloatView leaves the view null when the activity is invalid or
                        // FunctionInfo is null, so this return covers both cases.
                        if (mFloatView == null) {
                            return;
                        }
                        // The current FunctionInfo is pushed on every show, so data fetched after
                        // creation still reaches an existing view.
                        mFloatView.setFunctionInfo(mFunctionInfo);
                        mFloatView.show();

                        mFloatView.setShowing(true);
                        // The "show_window" statistic is sent once per singleton, because destroy
                        // does not reset isShowed.
                        if (!isShowed) {
                            mPresenter.statisticClick(activity, "1", "显示浮层", "show_window");
                            isShowed = true;
                        }

                    }
                });

        }
    }

    /**
     * Set the first time the view is actually shown.
     */
    private boolean isShowed = false;

    private boolean isApplying = false;


    private void applyPermission(Activity activity) {
        // Set true here; the dialog's confirm and cancel handlers set it back to false.
        isApplying = true;
        showApplyPermissionDialog(activity);
    }

    private void showApplyPermissionDialog(final Activity activity) {
        GlobalApplyPermissionDialog applyPermissionDialog = new GlobalApplyPermissionDialog(activity, new OnBtnClickListener() {
            @Override
            public void onConfirm() {
                isApplying = false;
                mSdkWindowManager.doApplyPermission(activity);
            }

            @Override
            public void onCancel() {
                isApplying = false;
            }

            @Override
            public void onNeverShow() {
                // "Never show" saves a show-status flag for the game helper in login storage; the
                // dialog offers no other action for it.
                GlobalLoginDao.getInstance().setGameHelperShowStatus(activity.getApplicationContext(), true);
            }
        });
        applyPermissionDialog.show();
    }


    private void createFloatView(Activity activity) {
        if (!CommonUtils.isValidActivity(activity)) {
            return;
        }
        // Only the first successful call builds the view and sends the creation event; later calls
        // keep the same view.
        if (mFloatView == null) {
            if (mFunctionInfo == null) {
                return;
            }

            mFloatView = new GlobalFloatView(activity, mFunctionInfo);
            //上报创建事件到后台
            RiverDataMonitor.getInstance().trackEvent("custom_sdk_ui", "floatview", "");
        }
    }

    public void getFunctionList(final Activity activity) {
        if (mPresenter != null) {
            // On success the fetched info replaces the cached value and show runs at once. On
            // failure or error the old info is kept and only a log line is written.
            mPresenter.getFunsList(activity.getApplicationContext(), new ResultCallback<FunctionInfo>() {
                @Override
                public void onSuccess(int code, FunctionInfo info) {
                    mFunctionInfo = info;
                    show(activity);
                }

                @Override
                public void onFailure(int code, String msg) {
                    LogHelper.w(TAG, "getFunctionList onFailure statusCode = " + code + " msg = " + msg);
                }

                @Override
                public void onError(int code, String msg) {
                    LogHelper.e(TAG, "getFunctionList onError msg = " + msg);
                }
            });
        }
    }

    private boolean isShow() {
        // Every condition must hold. For example, sdk_state "0" hides the view even with items,
        // and a state of "1" with an empty function list also hides it.
        return isShowFloatView() && !isCloseUntilNextOpen() && mFunctionInfo != null &&
                !"0".equals(mFunctionInfo.getSdk_state())
                && mFunctionInfo.getFunction_lists() != null && mFunctionInfo.getFunction_lists().size()
                != 0;
    }

    @Override
    public void hide(final Activity activity) {
        LogHelper.i(TAG, "hide");
        // Without a created view there is nothing to hide, so the activity is not checked.
        if (mFloatView != null) {
            if (!CommonUtils.isValidActivity(activity)) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mFloatView.hide();
                    mFloatView.setShowing(false);
                }
            });
        }
    }

    public void download(final Activity activity, final boolean showFloat) {
        if (mFunctionInfo != null) {
            // The download is skipped when no FunctionInfo is cached. When it finishes, show runs
            // only if showFloat is true, whether or not the download succeeded; success is only
            // logged.
            DownloadManager.getInstance().download(activity.getApplicationContext(), mFunctionInfo, new DownloadManager.FinishCallback() {
                @Override
                public void onFinished() {
                    LogHelper.e(TAG, "download onFinished!");
                    LogHelper.e(TAG, "download mSuccessFlag=" + DownloadManager.getInstance().isDownloadSuccess());
                    if (showFloat) {
                        show(activity);
                    }
                }
            });
        }
    }

    public boolean isInit() {
        // The null check returns false instead of throwing if the field is ever missing.
        return mIsInit == null ? false : mIsInit.get();
    }

    public void onResume(final Activity activity) {
        LogHelper.i(TAG, "onResume");
        String roleId = UserInformation.getInstance().getRoleId();
        // 有角色信息时才进行初始化或显示浮层
        if (!TextUtils.isEmpty(roleId)) {
            // The same rule as show: the first call only initializes, and later calls show the
            // view.
            if (!isInit()) { // 是否已经进行初始化，进行对应的显示
                mIsInit.set(true);
                init(activity.getApplicationContext());
            } else {
                showFloatView(activity,false);
            }
        }
    }

    public void onStop(Activity activity) {
        hide(activity);
    }

    @Override
    public void destroy() {
        LogHelper.i(TAG, "destroy");
        if (mFloatView != null) {
            mFloatView.hide();
            mFloatView.setShowing(false);
            mFloatView.destory();
        }
        // mRoleData is not declared in this class; destroy clears it along with the view and data.
        mRoleData = null;

        mFloatView = null;
        mFunctionInfo = null;
        // The display flag and close-until-next-open are not reset here; only the view, the data
        // and the init state are.
        mIsInit.set(false);
    }

    public boolean isShowFloatView() {
        return mIsShowFloatView == null ? false : mIsShowFloatView.get();
    }

    public void setIsShowFloatView(boolean isShowFloatView) {
        if (mIsShowFloatView != null) {
            mIsShowFloatView.set(isShowFloatView);
        }
    }

    public boolean isCloseUntilNextOpen() {
        return mCloseUntilNextOpen == null ? false : mCloseUntilNextOpen.get();
    }

    public void setCloseUntilNextOpen(boolean closeUntilNextOpen) {
        // While true, isShow returns false, whatever the data says.
        if (mCloseUntilNextOpen != null) {
            mCloseUntilNextOpen.set(closeUntilNextOpen);
        }
    }


    public FunctionInfo getFunctionInfo() {
        return mFunctionInfo;
    }

    public void setFunctionInfo(FunctionInfo mFunctionInfo) {
        // Replaces the cached info without refreshing the view; the next show pushes it to the
        // view.
        this.mFunctionInfo = mFunctionInfo;
    }
}
