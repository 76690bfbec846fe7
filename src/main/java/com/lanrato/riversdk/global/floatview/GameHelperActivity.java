/*
 * Full-screen menu of the float-view helper. It lists the function entries of the cached
 * FunctionInfo, leaving out "bind_award" items, and hands item taps to a presenter. While it is
 * open, it replaces the registered SWITCH callback with a wrapper that closes this screen before
 * forwarding the switch result. On destroy it puts the original callback back, but only if the
 * wrapper is still the one registered. onCreate must load the data before building views, because
 * the adapter and the background image use it.
 */
package com.lanrato.riversdk.global.floatview;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.DisPlayUtil;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.activity.BaseActivity;
import com.lanrato.riversdk.core.callback.BaseCallback;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.floatview.model.FunctionInfo;
import com.lanrato.riversdk.core.floatview.model.MenuFunctionInfo;
import com.lanrato.riversdk.core.floatview.presenter.IFloatViewPresenter;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.global.floatview.adapter.GameHelperAdapter;
import com.lanrato.riversdk.global.floatview.callback.OnItemClickListener;
import com.lanrato.riversdk.global.floatview.presenter.GlobalFloatViewPresenter;
import com.lanrato.riversdk.global.utils.GlobalFloatViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Description: 左插浮窗部分的Activity
 */

public class GameHelperActivity extends BaseActivity implements OnItemClickListener<MenuFunctionInfo> {
    public static final String TAG = GameHelperActivity.class.getSimpleName();

    /**
     * Key for a function-info extra; the shown code never reads it.
     */
    public static final String EXTRAT_FUNCTION_INFO = "EXTRAT_FUNCTION_INFO";

    /**
     * Function type that getData drops from the list.
     */
    public static final String BIND_AWARD = "bind_award";

    private GameHelperAdapter mAdapter;

    /**
     * This same list object is handed to the adapter, so clearing or adding to it changes what the
     * adapter shows.
     */
    private List<MenuFunctionInfo> mList = new ArrayList<>();
    private FunctionInfo mFunctionInfo;
    private ImageView ivBg;
    private ImageView btnClose;
    private RecyclerView rvFuntions;

    private IFloatViewPresenter mPresenter;

    /**
     * The SWITCH callback that was registered before this screen opened; it is restored on
     * destroy.
     */
    private BaseCallback mOriginalSwitchCallback;
    /**
     * The callback the instance held right after the swap; restore compares against it by
     * identity.
     */
    private BaseCallback mSwitchCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "g1_sdk_activity_game_helper"));
        // Reports the panel-open event each time the activity is created.
        GlobalFloatViewUtils.reportClick(this, "1", "打开浮层", "open_window");
        handleSwtichLoginAccount();
        getData();
        initView();
    }

    /**
     * The wrapper is installed only when a SWITCH callback already exists; otherwise both fields
     * stay null and restore does nothing. On an account switch the screen finishes first, then the
     * original callback gets the same code and message.
     */
    private void handleSwtichLoginAccount() {
        final BaseCallback sdkCallback = SDKCallbackInstance.getInstance()
                .getCallback(SDKCallbackInstance.SDKCallbackType.SWITCH);
        if (sdkCallback != null) {
            SDKCallback tmpCallback = new SDKCallback() {

                @Override
                public void onResult(int code, Map<String, String> message) {
                    LogHelper.d(TAG, "handleSwtichLoginAccount GameHelperActivity finish");
                    GameHelperActivity.this.finish();
                    sdkCallback.onResult(code, message);
                }

            };
            mOriginalSwitchCallback = sdkCallback;
            SDKCallbackInstance.getInstance().setCallback(
                    SDKCallbackInstance.SDKCallbackType.SWITCH,
                    tmpCallback);
            // The instance keeps a proxy of tmpCallback, so the proxy is what restore compares.
            mSwitchCallback = SDKCallbackInstance.getInstance()
                    .getCallback(SDKCallbackInstance.SDKCallbackType.SWITCH);
        }
    }

    private void restoreSwitchCallback() {
        SDKCallbackInstance instance = SDKCallbackInstance.getInstance();
        // The identity check keeps this screen from overwriting a callback that other code
        // registered after the wrapper. The fields are cleared either way, so a second call does
        // nothing.
        if (mSwitchCallback != null
                && instance.getCallback(SDKCallbackInstance.SDKCallbackType.SWITCH) == mSwitchCallback) {
            instance.setCallback(SDKCallbackInstance.SDKCallbackType.SWITCH, mOriginalSwitchCallback);
        }
        mSwitchCallback = null;
        mOriginalSwitchCallback = null;
    }

    private void initView() {
        ivBg = (ImageView) findViewById(ResourceUtils.getResourceId(this, "iv_bg"));
        btnClose = (ImageView) findViewById(ResourceUtils.getResourceId(this, "btn_close"));
        rvFuntions = (RecyclerView) findViewById(ResourceUtils.getResourceId(this, "rv_funtions"));

        mPresenter = new GlobalFloatViewPresenter();
        //设置显示
        if (DisPlayUtil.isScreenPortrait(this)) {
            rvFuntions.setLayoutManager(new LinearLayoutManager(this));
        } else {
            rvFuntions.setLayoutManager(new GridLayoutManager(this, 2));
        }
        mAdapter = new GameHelperAdapter(this, mList);
        rvFuntions.setAdapter(mAdapter);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //上报点击事件到后台
                RiverDataMonitor.getInstance().trackViewClick(this, v);
                finish();
            }
        });
        mAdapter.setOnItemClickLisnter(this);

        if (mFunctionInfo != null) {
            String bg = mFunctionInfo.getSdk_bg_url();
            if (!TextUtils.isEmpty(bg)) {
                // Glide loads with the application context, so the image request is not tied to
                // this activity; an empty URL leaves the layout's default background.
                Glide.with(getApplicationContext()).load(bg).into(ivBg);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Redraws every item on each resume, so item states changed while the screen was in the
        // background are shown.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // The callback is restored before super.onDestroy, so an account switch after this point
        // goes straight to the original callback.
        restoreSwitchCallback();
        super.onDestroy();
    }

    private void getData() {
        // The list is rebuilt from the manager's current FunctionInfo. For example, entries [a,
        // bind_award, b] become [a, b]; a null FunctionInfo or null list leaves it empty.
        mList.clear();
        mFunctionInfo = GlobalFloatViewManager.getInstance().getFunctionInfo();
        if (mFunctionInfo != null) {
            List<MenuFunctionInfo> tempList = mFunctionInfo.getFunction_lists();
            if (tempList != null) {
                for (MenuFunctionInfo menuFunctionInfo : tempList) {
                    if (!BIND_AWARD.equals(menuFunctionInfo.getFUNCTION_TYPE())) {
                        mList.add(menuFunctionInfo);
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(View view, MenuFunctionInfo menuFunctionInfo, int position) {
        LogHelper.i(TAG, "onClick MenuFunctionInfo = " + StringVerifyUtil.objectToString(menuFunctionInfo));
        // The presenter gets the whole FunctionInfo together with the tapped entry, so it can use
        // both the panel data and the item's own data.
        mPresenter.onItemClick(this, mFunctionInfo, menuFunctionInfo);
    }
}
