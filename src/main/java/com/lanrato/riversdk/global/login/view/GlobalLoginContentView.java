/*
 * Hosts the login and register pages in one full-screen, semi-transparent overlay, showing one
 * page at a time inside fl_content_view and keeping a back stack of shown pages. Pages are built
 * lazily by the inner factory and found again by their tag, so each tag is added at most once.
 * showView hides the current page, reveals the new one and moves it to the top of the stack.
 * onBackPressed pops the top page and shows the next one, or closes the activity through the
 * presenter once the stack is empty. Activity lifecycle calls and results go only to the page
 * currently shown.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.view.IView;
import com.lanrato.riversdk.global.login.presenter.GlobalLoginPresenter;

import java.util.Stack;

/**
 * 容器视图
 * 作用：为登录视图提供一个容器，方便公用的控件的处理
 */
public class GlobalLoginContentView extends IView {
    public static final String TAG = "GlobalLoginContentView";
    /**
     * Back stack of shown pages; putView2Stack keeps each page at most once, with the most
     * recently shown page on top.
     */
    private Stack<IView> viewStack = new Stack<>();
    /**
     * The visible page, and the only one that receives lifecycle callbacks; null until the first
     * successful showView.
     */
    private IView showingView;

    private FrameLayout flContentView;
    private ImageView ivSdkIcon;
    private ImageView ivSdkLogo;

    /**
     * Field initializers run before the constructor body, so viewFactory and presenter already
     * exist when initView builds the default login page.
     */
    private LoginViewFactory viewFactory = new LoginViewFactory();
    private GlobalLoginPresenter presenter = new GlobalLoginPresenter(this);

    public GlobalLoginContentView(Activity activity) {
        super(activity);
        initView();
    }

    public GlobalLoginContentView(Activity activity, Bundle savedInstanceState) {
        super(activity, savedInstanceState);
        initView();
    }

    private void initView() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        setLayoutParams(layoutParams);
        // ARGB color with alpha 0x80 over black, a half-transparent dim behind the dialog content.
        setBackgroundColor(Color.parseColor("#80000000"));
        inflate(mActivity, ResourceUtils.getLayoutId(mActivity, "g1_sdk_login_content_view_layout"), this);
        ivSdkIcon = (ImageView) findViewById(ResourceUtils.getResourceId(getContext(), "iv_sdk_icon"));
        ivSdkLogo = (ImageView) findViewById(ResourceUtils.getResourceId(getContext(), "iv_sdk_logo"));
        flContentView = (FrameLayout) findViewById(ResourceUtils.getResourceId(getContext(), "fl_content_view"));

        // The RiverSDK.HideSDKLogo metadata flag defaults to false when absent and hides only
        // ivSdkIcon; INVISIBLE keeps the icon's space so the layout does not shift.
        boolean isHideLogo = SDKInformation.getInstance().getMetaDataBundle().getBoolData("RiverSDK.HideSDKLogo", false);
        if (isHideLogo) {
            ivSdkIcon.setVisibility(View.INVISIBLE);
        }
        setTag(TAG);
        addDefaultView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void addDefaultView() {
        showLoginView();
    }

    /**
     * 显示登录页面
     */
    public void showLoginView() {
        // The page is built and added only if no child with this tag exists yet, so repeated calls
        // reuse the same instance and its entered state.
        if (findChild("GlobalLoginView") == null) {
            addChild(viewFactory.createLoginView("GlobalLoginView"));
        }
        showView("GlobalLoginView");
    }

    /**
     * 显示注册页面
     */
    public void showRegisterView() {
        if (findChild("GlobalRegisterView") == null) {
            addChild(viewFactory.createLoginView("GlobalRegisterView"));
        }
        showView("GlobalRegisterView");
    }

    /**
     * 显示某个子页面
     *
     * @param tag iView的tag
     */
    public void showView(String tag) {
        View child = findChild(tag);
        // An unknown tag or a page that is already showing changes nothing, including the stack.
        if (child != null && !child.equals(showingView)) {
            if (showingView != null) {
                showingView.setVisibility(GONE);
            }
            child.setVisibility(View.VISIBLE);
            // The cast assumes every child found by tag is an IView, which holds for pages added
            // through the factory.
            showingView = (IView) child;
            putView2Stack(showingView);
        }
    }

    /**
     * 放入栈顶
     *
     * @param iView
     */
    public void putView2Stack(IView iView) {
        // Removing before adding moves an existing page to the top instead of duplicating it:
        // showing Login again on [Login, Register] gives [Register, Login].
        if (viewStack.contains(iView)) {
            viewStack.remove(iView);
        }
        viewStack.add(iView);
    }

    /**
     * 移除顶部元素
     */
    public IView popViewFormStack() {
        // Returns null instead of throwing EmptyStackException when the stack is empty.
        return viewStack.empty() ? null : viewStack.pop();
    }

    /**
     * 获取顶部元素
     */
    public IView peekViewFormStack() {
        return viewStack.empty() ? null : viewStack.peek();
    }

    /**
     * 添加子view(使用默认的参数)
     *
     * @param iView 被添加的view
     */
    public void addChild(IView iView) {
        if (iView != null) {
            flContentView.addView(iView);
        }
    }

    /**
     * 添加子view
     *
     * @param iView        子view
     * @param layoutParams 参数
     */
    public void addChild(IView iView, FrameLayout.LayoutParams layoutParams) {
        if (iView != null && layoutParams != null) {
            flContentView.addView(iView, layoutParams);
        }
    }

    /**
     * 移除子view
     *
     * @param iView 子view
     */
    public void removeChild(View iView) {
        if (iView != null) {
            flContentView.removeView(iView);
        }
    }


    /**
     * 查询子view
     *
     * @param tag ivew的tag标签
     * @return 目标view
     */
    public View findChild(String tag) {
        // A null or empty tag returns null without searching; otherwise fl_content_view and its
        // descendants are searched.
        return StringVerifyUtil.isNotEmpty(tag) ? flContentView.findViewWithTag(tag) : null;
    }


    @Override
    public void onClick(View v) {
        RiverDataMonitor.getInstance().trackViewClick(this,v);
        if (presenter != null) {

        }
    }

    @Override
    public void onCreate(Activity activity) {
        // Only the visible page receives this call; hidden pages on the stack get no lifecycle
        // calls here or in the callbacks below.
        if (showingView != null) {
            showingView.onCreate(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (showingView != null) {
            showingView.onStart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (showingView != null) {
            showingView.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (showingView != null) {
            showingView.onPause(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (showingView != null) {
            showingView.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (showingView != null) {
            showingView.onDestroy(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if (showingView != null) {
            showingView.onRestart(activity);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (showingView != null) {
            showingView.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Example: with the stack [Login, Register] and Register showing, the pop leaves [Login]
        // and the peek gives Login. showView then hides Register and shows Login. With only
        // [Login], the pop empties the stack and the presenter closes the activity.
        popViewFormStack();
        IView iView = peekViewFormStack();
        if (iView != null) {
            // Shows the page again by tag, so each page's view tag must equal the name it was
            // added under.
            showView(iView.getTag().toString());
        } else if (presenter != null) {
            presenter.close(getActivity());
        }

    }

    //视图工厂
    private class LoginViewFactory {

        public IView createLoginView(String tag) {
            // An unknown tag yields null, which addChild ignores; showView then finds nothing and
            // does nothing.
            if ("GlobalLoginView".equals(tag)) {
                return GlobalLoginView.newInstance(getActivity(), presenter);
            } else if ("GlobalRegisterView".equals(tag)) {
                return GlobalRegisterView.newInstance(getActivity(), presenter);
            }
            return null;
        }
    }
}
