/*
 * The Builder fills one Params with image names, a remote logo url and sizes in dp, and
 * build(activity) creates the view: a FrameLayout with the logo image and a smaller red-point
 * image laid over it. The view starts in STATE_NORMAL with the red point hidden and at the top
 * right. Callers then switch images with setState, move the point with refresh(position), toggle
 * it with setRedPointState, and show or hide the whole view.
 */
package com.lanrato.riversdk.core.floatview.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanrato.riversdk.common.utils.DisPlayUtil;
import com.lanrato.riversdk.common.utils.ResourceUtils;

/**
 * The float view logo with its red point. State 1 shows the full logo (the server icon when one is
 * given), state 2 the half-hidden logo clinging to the left edge, state 3 to the right edge.
 */
public class FloatLogo extends FrameLayout {

    public static final int STATE_NORMAL = 1;
    public static final int STATE_HIDE_LEFT = 2;
    public static final int STATE_HIDE_RIGHT = 3;

    private final Params mParams;
    private final ImageView mLogo;
    private final ImageView mRedPoint;
    /**
     * -1 matches no state, so the constructor's first setState call always applies its images.
     */
    private int mState = -1;

    private FloatLogo(Activity activity, Params params) {
        super(activity);
        mParams = params;
        // The logo is square: one converted size sets both width and height.
        int logoSize = DisPlayUtil.toDp(activity, params.logoParams);
        mLogo = new ImageView(activity);
        addView(mLogo, new LayoutParams(logoSize, logoSize));

        int pointSize = DisPlayUtil.toDp(activity, params.redPointParams);
        mRedPoint = new ImageView(activity);
        // Without a picture name the point image stays empty but keeps its size.
        if (!TextUtils.isEmpty(params.redPointPicResName)) {
            mRedPoint.setImageResource(ResourceUtils.getDrawableId(activity, params.redPointPicResName));
        }
        mRedPoint.setVisibility(View.GONE);
        LayoutParams pointParams = new LayoutParams(pointSize, pointSize);
        // The top margin is set only here; refresh changes just the gravity and the side margins.
        pointParams.topMargin = DisPlayUtil.toDp(activity, params.redPointMargin);
        addView(mRedPoint, pointParams);
        refresh(1);
        setState(STATE_NORMAL);
    }

    public Params getParams() {
        return mParams;
    }

    public void setState(int state) {
        // Repeating the current state does nothing, so the remote logo is not loaded again on
        // every call.
        if (state == mState) {
            return;
        }
        mState = state;
        // Values other than 2 and 3 fall through to the full logo, while mState still records the
        // value passed.
        if (state == STATE_HIDE_LEFT) {
            setLogoRes(mParams.hideLeftLogoResName);
        } else if (state == STATE_HIDE_RIGHT) {
            setLogoRes(mParams.hideRightLogoResName);
        } else {
            setLogoRes(mParams.logoResName);
            if (!TextUtils.isEmpty(mParams.logoImgUrl)) {
                // The local logo set just above serves as the placeholder while the url loads, and
                // the request uses the application context instead of the activity.
                Glide.with(getContext().getApplicationContext()).load(mParams.logoImgUrl)
                        .placeholder(mLogo.getDrawable()).into(mLogo);
            }
        }
    }

    private void setLogoRes(String resName) {
        // An empty name leaves the current image in place.
        if (!TextUtils.isEmpty(resName)) {
            mLogo.setImageResource(ResourceUtils.getDrawableId(getContext(), resName));
        }
    }

    /**
     * Puts the red point on the side away from the screen edge: position 1 (left edge) top right,
     * position 2 (right edge) top left.
     */
    public void refresh(int position) {
        LayoutParams params = (LayoutParams) mRedPoint.getLayoutParams();
        int margin = DisPlayUtil.toDp(getContext(), mParams.redPointMargin);
        // Any position other than 2 counts as the left edge. The unused side margin is reset to 0
        // so that switching sides leaves no old offset.
        if (position == 2) {
            params.gravity = Gravity.TOP | Gravity.LEFT;
            params.leftMargin = margin;
            params.rightMargin = 0;
        } else {
            params.gravity = Gravity.TOP | Gravity.RIGHT;
            params.rightMargin = margin;
            params.leftMargin = 0;
        }
        // Setting the params back on the view applies the new gravity and margins.
        mRedPoint.setLayoutParams(params);
    }

    public void setRedPointState(boolean show) {
        mRedPoint.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public static class Params {
        String logoResName;
        String hideLeftLogoResName;
        String hideRightLogoResName;
        String redPointPicResName;
        String logoImgUrl;
        int logoParams;
        int redPointMargin;
        int redPointParams;

        /**
         * Logo size in dp.
         */
        public int getLogoParams() {
            return logoParams;
        }
    }

    public static class Builder {
        /**
         * There is one Params per Builder, so two build() calls give two logos sharing the same
         * Params object.
         */
        private final Params mParams = new Params();

        public Builder setLogoResName(String name) {
            mParams.logoResName = name;
            return this;
        }

        /**
         * Sizes and margins stay 0 when their setters are not called.
         */
        public Builder setLogoParams(int sizeDp) {
            mParams.logoParams = sizeDp;
            return this;
        }

        public Builder setHideLeftLogoResName(String name) {
            mParams.hideLeftLogoResName = name;
            return this;
        }

        public Builder setHideRightLogoResName(String name) {
            mParams.hideRightLogoResName = name;
            return this;
        }

        public Builder setRedPointPicResName(String name) {
            mParams.redPointPicResName = name;
            return this;
        }

        public Builder setRedPointMargin(int marginDp) {
            mParams.redPointMargin = marginDp;
            return this;
        }

        public Builder setRedPointParams(int sizeDp) {
            mParams.redPointParams = sizeDp;
            return this;
        }

        public Builder setLogoImgUrl(String url) {
            mParams.logoImgUrl = url;
            return this;
        }

        public FloatLogo build(Activity activity) {
            return new FloatLogo(activity, mParams);
        }
    }
}
