/*
 * Receives the watched view with its new width and height in pixels.
 */
package com.lanrato.riversdk.core.floatview.viewsizewatcher;

import android.view.View;

public interface OnViewSizeChangedListener {

    void onViewSizeChanged(View targetView, int newWidth, int newHeight);
}
