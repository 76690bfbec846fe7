/*
 * Shows a draggable floating logo over an activity's window and snaps it to the left or right
 * edge. Construction measures the content view, creates or reuses a full-size container inside the
 * decor view, and adds a hidden bar and then this view with its logo to it. Touch events move the
 * view by rewriting its layout margins. A static handler posts clingBoundaryRunnable after TIME ms
 * to switch the logo into its edge state. Dropping the logo on the hidden bar's area hides it and
 * marks it closed in GlobalFloatViewManager, while show() and hide() start and stop a size watcher
 * on the content view.
 */
package com.lanrato.riversdk.global.floatview.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.DisPlayUtil;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.floatview.model.FunctionInfo;
import com.lanrato.riversdk.core.floatview.presenter.IFloatViewPresenter;
import com.lanrato.riversdk.core.floatview.view.FloatLogo;
import com.lanrato.riversdk.core.floatview.viewsizewatcher.OnViewSizeChangedListener;
import com.lanrato.riversdk.core.floatview.viewsizewatcher.ViewSizeWatcher;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.global.floatview.GlobalFloatViewManager;
import com.lanrato.riversdk.global.floatview.presenter.GlobalFloatViewPresenter;

public class GlobalFloatView extends FrameLayout implements OnViewSizeChangedListener {

    public static final String TAG = GlobalFloatView.class.getSimpleName();

    /**
     * One handler shared by every instance; it is created with no Looper argument, so it posts to
     * the Looper of the thread that initialises this class.
     */
    private static Handler handler = new Handler();
    /**
     * Delay in milliseconds before a shown or released logo is switched into its edge state.
     */
    private static final int TIME = 5000;
    private static final int LONG_TIME = 10000;
    // 判断是点击还是移动的标准距离
    private static final int UP_DISTANCE = 10;
    // 可以拖动时的判断距离
    private static final int MOVE_DISTANCE = 20;
    /**
     * Static, so each call of the two-argument constructor overwrites it for all instances with
     * 110 dp in pixels, for example 220 at a density of 2.0.
     */
    public static float RADIUS = 100;
    /**
     * Touch point inside this view at ACTION_DOWN; updateViewPosition subtracts it so the grabbed
     * point of the logo stays under the finger.
     */
    private float mTouchStartX = -1;
    private float mTouchStartY;
    private float mNowX;
    private float mNowY;
    /**
     * Area the logo may move in, with width and height swapped where needed to match the reported
     * orientation.
     */
    private int mScreenWidth;
    private int mScreenHeigh;

    /**
     * Range of the last moveLogo animation; -1 means no range is pending, and show() plays a
     * pending range back in reverse once.
     */
    private int mMoveStartY = -1;
    private int mMoveEndY = -1;

    private boolean mIsMove = false;
    private boolean mIsCling = false; // logo is clinging to the screen edge

    private boolean mIsShowing = false;
    /**
     * Side of the screen the logo rests on: 1 is left and 2 is right.
     */
    private int mPosition = 1;
    private ViewGroup mActivityContentView;
    private ViewSizeWatcher mWatcher; // watches the activity content view size for portrait and landscape

    private IFloatViewPresenter mPresenter;
    private Activity mActivity;
    private FloatLogo mFloatLogo;
    private FrameLayout mRootView;
    private GlobalHiddenBar mHiddenBar;
    private LayoutParams mFloatViewParams;

    private FunctionInfo mFunctionInfo;

    /**
     * Adds no children and leaves the activity, presenter and layout params unset, so methods that
     * use them need the other constructor.
     */
    public GlobalFloatView(Activity activity) {
        super(activity);
    }

    /**
     * Order matters: sizes must be read before views are added and clamped against them.
     * functionInfo must not be null, because initLogo reads its icon URL.
     */
    public GlobalFloatView(Activity activity, FunctionInfo functionInfo) {
        super(activity);
        LogHelper.e(TAG, "FloatView functionInfo=" + StringVerifyUtil.objectToString(functionInfo));
        this.mActivity = activity;
        this.mFunctionInfo = functionInfo;
        RADIUS = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 110, getResources().getDisplayMetrics());
        mPresenter = new GlobalFloatViewPresenter();

        initView();
        getSreenSize();
        addAllViews();
    }

    private void initView() {
        // The view starts hidden and stays so until show() is called.
        this.setVisibility(View.GONE);
    }

    /**
     * Reads the content view size and swaps it when it disagrees with the orientation. For
     * example, landscape with a 1080x1920 view stores width 1920 and height 1080. A view not yet
     * laid out reads 0x0 and stores 0x0; only an exception uses the real screen size.
     */
    private void getSreenSize() {
        try {
            mActivityContentView = (ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
            int width = mActivityContentView.getWidth();
            int height = mActivityContentView.getHeight();
            boolean isPortrait = DisPlayUtil.isScreenPortrait(mActivity);
            if (!isPortrait && width < height) {
                mScreenWidth = height;
                mScreenHeigh = width;
            } else if (isPortrait && width > height) {
                mScreenWidth = height;
                mScreenHeigh = width;
            } else {
                mScreenWidth = width;
                mScreenHeigh = height;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "getSreenSize error:" + e.getMessage());
            // Index 0 is the width and index 1 the height.
            int screenSize[] = DisPlayUtil.getRealScreenSize(mActivity);
            mScreenWidth = screenSize[0];
            mScreenHeigh = screenSize[1];
        }
    }

    /**
     * The hidden bar is added before this view, so this view is drawn above it in the container,
     * and the logo is then added inside this view.
     */
    private void addAllViews() {

        FrameLayout decorView = (FrameLayout) mActivity.getWindow().getDecorView();
        mRootView = getFloatViewContentView(decorView);

        // init hidden bar
        initHiddenBar();

        mFloatViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mRootView.addView(this, mFloatViewParams);

        initLogo();
    }

    /**
     * 获取window contentview
     * @param decorView
     * @return
     */
    private FrameLayout getFloatViewContentView(FrameLayout decorView) {
        // Looks up the container by a fixed resource id, so every float view in one window shares
        // a single container.
        FrameLayout rootView = decorView.findViewById(ResourceUtils.getResourceId(mActivity, "g1_floatview_contentview_id"));
        if (rootView != null) {
            return rootView;
        }

        rootView = new FrameLayout(mActivity);
        rootView.setId(ResourceUtils.getResourceId(mActivity,"g1_floatview_contentview_id"));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // 状态栏可见时减去状态栏高度, 导航栏可见时减去NavBar实际高度
        if (DisPlayUtil.isStatusBarVisible(mActivity)) {
            layoutParams.topMargin = DisPlayUtil.getStatusHeight(mActivity);
        }
        if (DisPlayUtil.isSupportNavBar(mActivity)) {
            if (DisPlayUtil.isNavBarVisible(mActivity)) {
                layoutParams.bottomMargin = DisPlayUtil.getNavBarHeight(mActivity);
            }
        }

        rootView.setLayoutParams(layoutParams);
        // Added as the decor view's last child, so the container is drawn over the activity
        // content.
        decorView.addView(rootView);

        return rootView;
    }

    private void initHiddenBar() {
        mHiddenBar = new GlobalHiddenBar(mActivity);
        LayoutParams viewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mRootView.addView(mHiddenBar, viewParams);
        mHiddenBar.setVisibility(View.GONE);
    }

    /**
     * Tests the logo's top-left margin, not its centre, against a band centred on the screen as
     * wide as the hidden area. Example: width 1080 and area width 200 give leftMargin 440 to 640,
     * with topMargin from 0 to the bar height. A hit hides the view, keeps it closed until next
     * opened and reports the action.
     */
    private boolean isHideLogo() {
        if (mFloatViewParams.leftMargin >= mScreenWidth / 2 - mHiddenBar.getHiddenAreaWidth() / 2 && mFloatViewParams.leftMargin <= mScreenWidth / 2 + mHiddenBar.getHiddenAreaWidth() / 2 && mFloatViewParams.topMargin >= 0 && mFloatViewParams.topMargin <= mHiddenBar.getHiddenAreaHeight()) {
            hide();
            GlobalFloatViewManager.getInstance().setCloseUntilNextOpen(true);
            //data statistic
            if(mPresenter != null) {
                mPresenter.statisticClick(mActivity,"1", "隐藏图标", "hide_window");
            }
            return true;
        }

        return false;
    }

    private void showBar() {
        if (mHiddenBar != null) {
            mHiddenBar.setVisibility(View.VISIBLE);
            // Same test as isHideLogo, used while dragging to highlight the hidden area only when
            // a drop there would hide the logo.
            if (mFloatViewParams.leftMargin >= mScreenWidth / 2 - mHiddenBar.getHiddenAreaWidth() / 2 && mFloatViewParams.leftMargin <= mScreenWidth / 2 + mHiddenBar.getHiddenAreaWidth() / 2 && mFloatViewParams.topMargin >= 0 && mFloatViewParams.topMargin <= mHiddenBar.getHiddenAreaHeight()) {
                mHiddenBar.showBackground();
            } else {
                mHiddenBar.hideBackground();
            }
        }
    }

    private void hideBar() {
        if (mHiddenBar != null) {
            mHiddenBar.setVisibility(View.GONE);
        }
    }

    private void initLogo() {
        // The logo size set here is read back through getParams().getLogoParams() wherever the
        // logo's width is needed for clamping and snapping.
        mFloatLogo = new FloatLogo.Builder()
                .setLogoResName("g1_sdk_floatview_logo")
                .setLogoParams(50)
                .setHideLeftLogoResName("g1_sdk_floatview_logo_hide_left")
                .setHideRightLogoResName("g1_sdk_floatview_logo_hide_right")
                .setRedPointPicResName("g1_sdk_floatview_redpoint")
                .setRedPointMargin(5)
                .setRedPointParams(7)
                .setLogoImgUrl(mFunctionInfo.getSdk_icon())
                .build(mActivity);
        addView(mFloatLogo);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw X is used as-is because the container gets only top and bottom margins.
        mNowX = event.getRawX();
        // Converts the raw screen Y into root-container margins, which start below the container's top margin.
        mNowY = event.getRawY() - ((LayoutParams) mRootView.getLayoutParams()).topMargin;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Cancels a pending edge switch so the logo does not change state under the
                // finger.
                removeRunnable();
                mIsMove = false;
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // The side is recorded from the drop point before the hide test and the snap use
                // it.
                judgeLogoPosition();
                if (!isHideLogo()) {
                    // Saved because suspendMoveEnd clears mIsCling on the left side. Restoring it
                    // lets a click on an edge-state logo bring it back instead of opening the
                    // menu.
                    boolean wasCling = mIsCling;
                    suspendMoveEnd();
                    hideBar();
                    boolean wasMoved = mIsMove;
                    mIsMove = false;
                    // It is only a click if the logo was not dragged and the finger stayed under
                    // UP_DISTANCE on both axes. A move only starts beyond MOVE_DISTANCE, so a
                    // 15 px wiggle neither moves the logo nor clicks it.
                    if (wasMoved || (mTouchStartY - event.getY() >= UP_DISTANCE) ||
                            (mTouchStartY - event.getY() <= -UP_DISTANCE) ||
                            (mTouchStartX - event.getX() >= UP_DISTANCE)
                            ||
                            (mTouchStartX - event.getX() <= -UP_DISTANCE)) {
                        // Resets the start point so a stale offset is not reused before the next
                        // ACTION_DOWN.
                        mTouchStartY = 0;
                        mTouchStartX = 0;
                        break;
                    }
                    mIsCling = wasCling;
                    handleLogoClick();
                }
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                // Compares against the ACTION_DOWN point inside the view. Only a change over
                // MOVE_DISTANCE on either axis moves the logo, shows the hidden bar and puts the
                // logo in state 1.
                if ((mTouchStartY - event.getY() > MOVE_DISTANCE) ||
                        (mTouchStartY - event.getY() < -MOVE_DISTANCE) ||
                        (mTouchStartX - event.getX() > MOVE_DISTANCE) ||
                        (mTouchStartX - event.getX() < -MOVE_DISTANCE)) {
                    // Dragging discards any pending replay of a moveLogo animation, since the user
                    // has chosen a new position.
                    mMoveStartY = -1;
                    mMoveEndY = -1;
                    showBar();
                    mFloatLogo.setState(1);

                    mIsMove = true;
                    updateViewPosition();
                }
            }
            break;
        }

        return true;
    }


    /**
     * handle float logo click
     */
    public void handleLogoClick() {
        if (mIsCling) {
            mIsCling = false;
            mFloatLogo.setState(1);
        } else {
            // click to show win
            if (mPresenter != null) {
                RiverDataMonitor.getInstance().trackViewClick(this, this);
                mPresenter.onLogoClick(mActivity, mFunctionInfo);
            }
        }
    }

    private void updateViewPosition() {
        // Example: grabbed at x = 30 inside the view with the finger at raw x = 500, leftMargin
        // becomes 470.
        mFloatViewParams.leftMargin = (int) (mNowX - mTouchStartX);
        mFloatViewParams.topMargin = (int) (mNowY - mTouchStartY);
        viewMoveRestrict();
        this.setLayoutParams(mFloatViewParams);
    }

    /**
     * Keeps the logo fully on screen. With moveRestrict 150 and width 1080, a left margin of 1000
     * becomes 930 and -20 becomes 0; the top margin is bounded by the height the same way.
     */
    private void viewMoveRestrict() {
        int moveRestrict = DisPlayUtil.toDp(mActivity, mFloatLogo.getParams().getLogoParams());
        if (mFloatViewParams.leftMargin > mScreenWidth - moveRestrict) {
            mFloatViewParams.leftMargin = mScreenWidth - moveRestrict;
        } else if (mFloatViewParams.leftMargin <= 0) {
            mFloatViewParams.leftMargin = 0;
        }
        if (mFloatViewParams.topMargin >= mScreenHeigh - moveRestrict) {
            mFloatViewParams.topMargin = mScreenHeigh - moveRestrict;
        } else if (mFloatViewParams.topMargin <= 0) {
            mFloatViewParams.topMargin = 0;
        }
    }

    /**
     * Snaps to the nearer edge. With width 1080, a left margin of 539 goes to 0 and 540 goes to
     * 1080 minus the logo width. Only the left branch resets the edge flag, position and logo
     * state; both branches restart the TIME timer.
     */
    public void suspendMoveEnd() {
        if ((mScreenWidth / 2) > mFloatViewParams.leftMargin) {
            mFloatViewParams.leftMargin = 0;
            mIsCling = false;
            mPosition = 1;
            mFloatLogo.setState(1);
            mFloatLogo.refresh(mPosition);
        } else {
            int logoWidth = DisPlayUtil.toDp(mActivity, mFloatLogo.getParams().getLogoParams());
            mFloatViewParams.leftMargin = mScreenWidth - logoWidth;
        }

        this.setLayoutParams(mFloatViewParams);
        timerAgain();
    }

    /**
     * Removing before posting keeps at most one edge switch pending on the shared handler.
     */
    private void timerAgain() {
        if (handler != null) {
            handler.removeCallbacks(clingBoundaryRunnable);
            handler.postDelayed(clingBoundaryRunnable, TIME);
        }
    }

    /**
     * show() puts the logo in state 1 and posts the runnable again, so this edge step is repeated
     * every TIME ms while the view stays shown. It then sets state 2 for the left side or 3 for
     * the right side.
     */
    private void suspendClingBoundary() {
        show();
        if (mFloatLogo != null) {
            if (mPosition == 1) {
                mFloatLogo.setState(2);
            } else if(mPosition == 2) {
                mFloatLogo.setState(3);
            }
            mFloatLogo.refresh(mPosition);
        }
        this.setLayoutParams(mFloatViewParams);
        mIsCling = true;
    }

    protected Runnable clingBoundaryRunnable = new Runnable() {
        @Override
        public void run() {
            suspendClingBoundary();
        }
    };

    // 移除线程
    public void removeRunnable() {
        handler.removeCallbacks(clingBoundaryRunnable);
    }

    /**
     * 判断logo是在左边还是在右边
     */
    private void judgeLogoPosition() {
        if ((mScreenWidth / 2) > mFloatViewParams.leftMargin) {
            mPosition = 1;
        } else {
            mPosition = 2;
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!GlobalFloatViewManager.getInstance().isCloseUntilNextOpen()) {
            show();
            removeRunnable();
            getSreenSize();
            int logoWidth = DisPlayUtil.toDp(mActivity, mFloatLogo.getParams().getLogoParams());
            int oldXPosition = mFloatViewParams.leftMargin;
            int oldYPosition = mFloatViewParams.topMargin;
            if (oldYPosition > mScreenHeigh) {
                oldYPosition = mScreenHeigh - logoWidth;
            }

            switch (newConfig.orientation) {
                case Configuration.ORIENTATION_LANDSCAPE: {
                    if (mPosition == 2) {
                        mFloatViewParams.leftMargin = mScreenWidth - logoWidth;
                        mFloatViewParams.topMargin = oldYPosition;
                    } else {
                        mFloatViewParams.leftMargin = oldXPosition;
                        mFloatViewParams.topMargin = oldYPosition;
                    }
                }
                break;
                case Configuration.ORIENTATION_PORTRAIT: {
                    if (mPosition == 2) {
                        mFloatViewParams.leftMargin = mScreenWidth - logoWidth;
                        mFloatViewParams.topMargin = oldYPosition;
                    } else {
                        mFloatViewParams.leftMargin = oldXPosition;
                        mFloatViewParams.topMargin = oldYPosition;
                    }
                }
                break;
            }

            this.setLayoutParams(mFloatViewParams);
            handler.postDelayed(clingBoundaryRunnable, TIME);
        }
    }

    /**
     * Restarts the edge timer, refreshes the red point from the presenter and starts the size
     * watcher. A recorded moveLogo range is animated back from end to start once, and then
     * cleared.
     */
    public void show() {
        LogHelper.e(TAG, "----------------show-----------------");
        removeRunnable();
        this.setVisibility(View.VISIBLE);
        if (null != mFloatLogo) {
            setLogoRedPointState();
            mFloatLogo.setState(1);
            mIsCling = false;
            mFloatLogo.show();
        }
        handler.postDelayed(clingBoundaryRunnable, TIME);
        initWatcher();

        if (mMoveStartY != -1 && mMoveEndY != -1) {
            moveLogo(mMoveEndY, mMoveStartY, false);
            mMoveStartY = -1;
            mMoveEndY = -1;
        }
    }

    private void setLogoRedPointState() {
        if (mPresenter != null && mPresenter.getLogoRedPointState(mFunctionInfo)) {
            mFloatLogo.setRedPointState(true);
        } else {
            mFloatLogo.setRedPointState(false);
        }
    }

    /**
     * Stops the edge timer and the size watcher; hide() does not change mIsShowing.
     */
    public void hide() {
        LogHelper.e(TAG, "----------------hide-----------------");
        hideBar();
        removeRunnable();
        mIsMove = false;
        this.setVisibility(View.GONE);
        if (null != mFloatLogo) {
            mFloatLogo.hide();
        }
        disposeWatcher();
    }

    public boolean isShowing() {
        return mIsShowing;
    }

    public void setShowing(boolean isShow) {
        this.mIsShowing = isShow;
    }

    /**
     * Creates at most one watcher, and only when the content view was found.
     */
    private void initWatcher() {
        if (mWatcher == null && mActivityContentView != null) {
            mWatcher = new ViewSizeWatcher(mActivityContentView);
            mWatcher.setOnViewSizeChangedListener(this);
            mWatcher.setup();
        }
    }

    private void disposeWatcher() {
        if (mWatcher != null) {
            mWatcher.dispose();
            mWatcher = null;
        }
    }

    @Override
    public void onViewSizeChanged(View targetView, int newWidth, int newHeight) {
        mScreenWidth = newWidth;
        if (mIsShowing) {
            suspendMoveEnd();
        }
    }


    /**
     * 滑动logo
     *
     * @param startY
     * @param endY
     * @param isOpenMenu true打开菜单移动logo, false收菜单移动logo
     */
    public void moveLogo(int startY, final int endY, final boolean isOpenMenu) {
        mMoveStartY = startY;
        mMoveEndY = endY;
        ValueAnimator animator = ValueAnimator.ofInt(startY, endY);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (null != mFloatLogo) {
                    int value = (Integer) animation.getAnimatedValue();
                    mFloatViewParams.topMargin = value;
                    GlobalFloatView.this.setLayoutParams(mFloatViewParams);

                    if (value == endY) {
                        if (isOpenMenu && mIsCling) {
                            mIsCling = false;
                            mFloatLogo.setState(1);
                        }
                    }
                }
            }
        });
        animator.setDuration(800);
        animator.setTarget(GlobalFloatView.this);
        animator.start();
    }

    public void setFunctionInfo(FunctionInfo functionInfo) {
        this.mFunctionInfo = functionInfo;
    }

    /**
     * Clears animations and flags, drops the logo, bar and function info, and cancels the edge
     * timer. The view stays in its container.
     */
    public void destory() {
        clearAnimation();
        mFloatLogo.clearAnimation();
        mHiddenBar.clearAnimation();
        mIsMove = false;
        mIsCling = false;
        mIsShowing = false;
        mFloatLogo = null;
        mHiddenBar = null;
        mFunctionInfo = null;
        removeRunnable();
    }
}
