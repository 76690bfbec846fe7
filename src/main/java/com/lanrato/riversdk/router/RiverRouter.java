/*
 * Eagerly created singleton whose methods each forward their arguments unchanged to
 * RiverRouterImpl.getInstance() and return its result, so behaviour and threading are those of
 * that class.
 */
package com.lanrato.riversdk.router;

import android.content.Context;

import com.lanrato.riversdk.router.core.NavigationCallback;
import com.lanrato.riversdk.router.core.model.Card;

/**
 * Router facade; all work is done by RiverRouterImpl.
 */
public final class RiverRouter {

    /**
     * Built during class initialization, so getInstance needs no locking and always returns the
     * same object.
     */
    private static final RiverRouter instance = new RiverRouter();

    private RiverRouter() {
    }

    public static RiverRouter getInstance() {
        return instance;
    }

    public void init(Context context) {
        RiverRouterImpl.getInstance().init(context);
    }

    public void destroy() {
        RiverRouterImpl.getInstance().destroy();
    }

    public Card build(String path) {
        return RiverRouterImpl.getInstance().build(path);
    }

    public Object navigation(Context context, Card card, int requestCode, NavigationCallback callback) {
        return RiverRouterImpl.getInstance().navigation(context, card, requestCode, callback);
    }
}
