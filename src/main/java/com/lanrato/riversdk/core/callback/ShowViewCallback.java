/*
 * A callback that must implement the view show and dismiss hooks; onResult stays an optional
 * no-op.
 */
package com.lanrato.riversdk.core.callback;

public abstract class ShowViewCallback extends BaseCallback {

    @Override
    public abstract void onViewShow();

    @Override
    public abstract void onViewDismiss();
}
