/*
 * setup() records the view's current size and registers for global layout callbacks. Each callback
 * compares sizes and calls the listener only on a change, and dispose() unregisters and drops the
 * listener.
 */
package com.lanrato.riversdk.core.floatview.viewsizewatcher;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells the listener when the target view's size changes after a layout pass.
 */
public class ViewSizeWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    private View mTargetView;
    private OnViewSizeChangedListener mListener;
    private int mWidth;
    private int mHeight;

    public ViewSizeWatcher(View targetView) {
        mTargetView = targetView;
    }

    public void setOnViewSizeChangedListener(OnViewSizeChangedListener listener) {
        mListener = listener;
    }

    public void setup() {
        // The baseline comes from setup. A view not yet laid out reports 0 by 0, so its first real
        // layout counts as a change.
        mWidth = mTargetView.getWidth();
        mHeight = mTargetView.getHeight();
        mTargetView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void dispose() {
        mTargetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        mListener = null;
    }

    @Override
    public void onGlobalLayout() {
        int width = mTargetView.getWidth();
        int height = mTargetView.getHeight();
        if (width != mWidth || height != mHeight) {
            // The stored size is updated before the callback, so each change is reported once.
            mWidth = width;
            mHeight = height;
            if (mListener != null) {
                mListener.onViewSizeChanged(mTargetView, width, height);
            }
        }
    }
}
