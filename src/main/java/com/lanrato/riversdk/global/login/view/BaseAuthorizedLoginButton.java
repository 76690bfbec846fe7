/*
 * Builds a clickable login button for one authorization provider. Subclasses supply the icon id,
 * the name string id and the login action, while this base inflates a shared layout and wires the
 * click. The constructor calls initView, which calls the abstract icon and name getters before any
 * subclass field initializers have run, so those getters must not depend on subclass fields. A
 * click first records the event with RiverDataMonitor, then calls the subclass's login with the
 * stored context cast to Activity and the callback given at construction.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.global.login.presenter.GlobalLoginPresenter;

import java.util.Map;

public abstract class BaseAuthorizedLoginButton extends RelativeLayout {
    protected Context mContext;

    protected GlobalLoginPresenter mPresenter;

    /**
     * Raw-typed copy of the constructor's callback, passed unchanged to login on every click.
     */
    protected ResultCallback mCallback;

    protected View contentView;
    protected RelativeLayout rlLogin;
    protected ImageView ivAppIcon;
    protected TextView tvAppName;

    public abstract UserType getLoginType();
    public abstract int getAuthorizedAppIconResId();
    public abstract int getAuthorizedAppNameId();
    public abstract void login(final Activity activity, final ResultCallback<Map<String, String>> callback);

    public BaseAuthorizedLoginButton(Context context, GlobalLoginPresenter presenter, ResultCallback<Map<String, String>> callback) {
        super(context);
        mContext = context;
        mPresenter = presenter;
        mCallback = callback;
        initView();
    }

    private void initView() {
        // Inflating with this as root attaches the layout to the button, so contentView is this
        // same RelativeLayout.
        contentView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "g1_sdk_login_button_layout"), this);
        rlLogin = (RelativeLayout) contentView.findViewById(ResourceUtils.getResourceId(mContext, "rl_login"));
        ivAppIcon = (ImageView) contentView.findViewById(ResourceUtils.getResourceId(mContext, "iv_login_app_icon"));
        tvAppName = (TextView) contentView.findViewById(ResourceUtils.getResourceId(mContext, "tv_login_app_name"));
        ivAppIcon.setImageResource(getAuthorizedAppIconResId());
        // getAuthorizedAppNameId must return a string resource id, which is resolved through the
        // application context.
        tvAppName.setText(getContext().getApplicationContext().getString(getAuthorizedAppNameId()));
        rlLogin.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View v) {
                RiverDataMonitor.getInstance().trackViewClick(this, v);
                // The cast requires the button to have been built with an Activity context; any
                // other Context throws ClassCastException when the button is clicked.
                login((Activity) mContext, mCallback);
            }
        });
    }
}
