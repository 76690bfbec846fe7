/*
 * Holds a full-width strip, inflated from a layout, whose inner area marks where dropping the
 * float logo hides it. Its sizes come from measured values and read 0 until it has been measured.
 * Its background toggles to show when the logo is over the area.
 */
package com.lanrato.riversdk.global.floatview.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.lanrato.riversdk.common.utils.ResourceUtils;

public class GlobalHiddenBar extends FrameLayout {

    private View mHiddenArea;

    public GlobalHiddenBar(Context context) {
        super(context);
        initView(context);
    }


    private void initView(Context context) {
        View view = View.inflate(context, ResourceUtils.getLayoutId(context, "g1_sdk_floatview_hidden_bar"), null);
        mHiddenArea = view.findViewById(ResourceUtils.getResourceId(context, "rl_content"));
        addView(view);
    }

    public int getHiddenAreaWidth() {
        if (mHiddenArea != null) {
            return mHiddenArea.getMeasuredWidth();
        }
        return 0;
    }

    /**
     * Returns the whole bar's height, while the width comes from the inner area only.
     */
    public int getHiddenAreaHeight() {
        return getMeasuredHeight();
    }

    public void showBackground() {
        if (mHiddenArea != null) {
            mHiddenArea.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "g1_sdk_floatview_hidden_area_bg"));
        }
    }

    public void hideBackground() {
        if (mHiddenArea != null) {
            mHiddenArea.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
