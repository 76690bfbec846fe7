/*
 * Resolves route paths to Activities, and service interfaces to single shared service instances.
 * init stores the context and scans the routes package for generated classes: services groups fill
 * RouterCenter.servicesIndex, keyed by interface name, and root classes fill groupsIndex, keyed by
 * group. Groups load lazily: warpCard copies a group's routes into RouterCenter.routes on first
 * use and then drops that group from groupsIndex. The build and navigation calls check hasInit
 * first. destroy resets hasInit and clears RouterCenter.
 */
package com.lanrato.riversdk.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.router.annotation.model.RouteInfo;
import com.lanrato.riversdk.router.core.NavigationCallback;
import com.lanrato.riversdk.router.core.RouterCenter;
import com.lanrato.riversdk.router.core.model.Card;
import com.lanrato.riversdk.router.template.IRouteGroup;
import com.lanrato.riversdk.router.template.IRouteRoot;
import com.lanrato.riversdk.router.template.IServices;
import com.lanrato.riversdk.router.template.IServicesGroup;
import com.lanrato.riversdk.router.utils.ClassUtils;
import com.lanrato.riversdk.router.utils.Logger;

import java.util.Set;

/**
 * SDK核心： Router 持有者与管理者
 *
 */
public final class RiverRouterImpl {
    /**
     * Set by init and cleared by destroy; when false, build and navigation(service) return null,
     * while navigation(context, ...) throws.
     */
    private volatile static boolean hasInit = false;
    /**
     * Used to init services and as the fallback when navigation gets a null context; destroy
     * leaves it set.
     */
    private volatile static Context context = null;

    /**
     * Bound to the main looper so runInMainThread can post Activity starts to it.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The holder class is loaded on the first getInstance call, which creates the single instance
     * lazily.
     */
    private static class RiverRouterImplHolder {
        private static final RiverRouterImpl routerImpl = new RiverRouterImpl();
    }

    public static RiverRouterImpl getInstance() {
        return RiverRouterImplHolder.routerImpl;
    }

    /**
     * local init
     *
     * @param application applicationContext
     */
    public synchronized void init(Context application) {
        Logger.i("RiverRouter::", "init");

        // Must be set before loadRoutes, which refuses to run while hasInit is false.
        hasInit = true;
        context = application;

        loadRoutes(context);

    }

    /**
     * <p>
     * Load routes
     */
    private void loadRoutes(Context context) {
        Logger.i("RiverRouter::", "loadRoutes");
        if (!hasInit) {
            Logger.e("RiverRouter::", "Invoke init(context) first!");
        } else {
            try {
                Set<String> routerMap;
                routerMap = ClassUtils.getFileNameByPackageName(context, "com.lanrato.riversdk.router.routes");

                for (String className : routerMap) {
                    // Names are matched by prefix as generated, spelling included; classes
                    // matching neither prefix are ignored.
                    if (className.startsWith("com.lanrato.riversdk.router.routes.RiverRouter$$Serivces")) {
                        //load custom services
                        ((IServicesGroup) (Class.forName(className).getConstructor().newInstance())).loadInto(RouterCenter.servicesIndex);
                    } else if (className.startsWith("com.lanrato.riversdk.router.routes.RiverRouter$$Root")) {
                        // load root.
                        ((IRouteRoot) (Class.forName(className).getConstructor().newInstance())).loadInto(RouterCenter.groupsIndex);
                    }
                }
            } catch (Exception e) {
                // The try wraps the whole loop, so one failing class stops the scan, and entries
                // loaded before it remain.
                e.printStackTrace();
            }
        }
    }


    /**
     * Build the card by path and default group
     */
    public Card build(String path) {
        Logger.i("RiverRouter::", "build path=" + path);

        if (!hasInit) {
            Logger.e("RiverRouter::", "Invoke init(context) first!");
            return null;
        }
        if (TextUtils.isEmpty(path)) {
            throw new RuntimeException("RiverRouter::" + "path is invalid!");
        } else {
            // getGroup may return null, and that Card then resolves only if its path is already in
            // RouterCenter.routes.
            return new Card(path, getGroup(path));
        }
    }

    /**
     * Build the card by path and group
     */
    public Card build(String path, String group) {
        Logger.i("RiverRouter::", "build path=" + path + " group=" + group);

        if (!hasInit) {
            Logger.e("RiverRouter::", "Invoke init(context) first!");
            return null;
        }
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(group)) {
            throw new RuntimeException("RiverRouter::" + "path or group is invalid!");
        } else {
            return new Card(path, group);
        }
    }

    /**
     * Extract the default group from path.
     */
    private String getGroup(String path) {
        // A bad path is logged and yields null; otherwise a failure of the substring below yields null.
        if (TextUtils.isEmpty(path) || !path.startsWith("/")) {
            Logger.e("RiverRouter::", "RiverRouter::" + "Get the default group failed, the path must be start with '/' and contain more than 2 '/'!");
            return null;
        }

        try {
            // For "/user/login", indexOf gives 5 and the group is "user"; "/user" gives -1 and
            // substring throws; "//x" gives an empty group and throws; each failure is caught and
            // returns null.
            String defaultGroup = path.substring(1, path.indexOf("/", 1));
            if (TextUtils.isEmpty(defaultGroup)) {
                throw new RuntimeException("RiverRouter::" + "Get the default group failed! There's nothing between 2 '/'!");
            } else {
                return defaultGroup;
            }
        } catch (Exception e) {
            Logger.w("RiverRouter::", "Failed to Get default group! " + e.getMessage());
            return null;
        }
    }

    /**
     *
     * @param service interface for service
     * @param <T>
     * @return
     */
    public <T> T navigation(Class<? extends T> service) {
        Logger.i("RiverRouter::", "navigation service=" + (null == service ? "" : service.getName()));

        if (!hasInit) {
            Logger.e("RiverRouter::", "Invoke init(context) first!");
            return null;
        }
        return doNavigation(service);
    }

    private <T> T doNavigation(Class<? extends T> service) {
        try {
            // A null service makes getName throw here; the exception is caught and navigation
            // returns null.
            Card postcard = findService(service.getName());

            if (null != postcard) {
                warpCard(postcard);
                // This cast is unchecked; a services instance of the wrong type fails only where
                // the caller uses it.
                return (T) postcard.getServices();
            }
        } catch (Exception e) {
            Logger.w("RiverRouter::",  e.getMessage());
        }

        return null;
    }

    /**
     * Nullable
     */
    private Card findService(String serviceName) {
        if (TextUtils.isEmpty(serviceName)) {
            Logger.i("RiverRouter::", "serviceName is empty!!");
            return null;
        } else {
            // The Card is built from the path and group registered for that interface name.
            RouteInfo meta = RouterCenter.servicesIndex.get(serviceName);

            if (null != meta) {
                return new Card(meta.getPath(), meta.getGroup());
            } else {
                return null;
            }
        }

    }

    /**
     * Use router navigation.
     */
    public Object navigation(final Context context, final Card card, final int requestCode, final NavigationCallback callback) {

        Logger.i("RiverRouter::", "card=" + StringVerifyUtil.objectToString(card) + "requestCode=" + requestCode);

        if (!hasInit) {
            throw new RuntimeException("Invoke init(context) first!");
        } else {
            try {
                // A null card or an unmatched path lands here, and the callback's notFound runs
                // instead of onFound.
                warpCard(card);
            } catch (Exception ex) {
                Logger.w("RiverRouter::", ex.getMessage());
                Logger.w("RiverRouter::", "There's no route matched!\n" +
                        " Path = [" + card.getPath() + "]\n" +
                        " Group = [" + card.getGroup() + "]");

                if (null != callback) {
                    callback.notFound(card);
                }
                return null;
            }

            if (null != callback) {
                callback.onFound(card);
            }

            return doNavigation(context, card, requestCode, callback);
        }
    }

    /**
     * It looks up the path in routes; if it is absent, it loads the card's group and recurses. The
     * recursion ends because the loaded group is removed: for path "/user/login" in group "user",
     * the second pass either finds the route or throws, since "user" is gone from groupsIndex.
     */
    private synchronized void warpCard(Card card) {
        if (null == card) {
            throw new RuntimeException("RiverRouter::" + "card is null!");
        }

        RouteInfo routeInfo = RouterCenter.routes.get(card.getPath());
        if (null == routeInfo) {
            Class<? extends IRouteGroup> groupMeta = RouterCenter.groupsIndex.get(card.getGroup());
            if (null == groupMeta) {
                throw new RuntimeException("RiverRouter::" + "There is no route match the path [" + card.getPath() + "], in group [" + card.getGroup() + "]");
            } else {
                try {
                    IRouteGroup iGroupInstance = groupMeta.getConstructor().newInstance();
                    iGroupInstance.loadInto(RouterCenter.routes);
                    RouterCenter.groupsIndex.remove(card.getGroup());
                } catch (Exception e) {
                    // If loadInto fails, the remove above is skipped and the group stays in the
                    // index for a later attempt.
                    throw new RuntimeException("RiverRouter::" + "Fatal exception when loading group meta. [" + e.getMessage() + "]");
                }
                warpCard(card);
            }
        } else {
            card.setDestination(routeInfo.getDestination());
            card.setType(routeInfo.getType());

            switch (routeInfo.getType()) {
                case CUSTOM_SERVICE:
                    Class<? extends IServices> serviceMeta = (Class<? extends IServices>) routeInfo.getDestination();
                    // Instances are cached per service class and init runs before caching; if
                    // creation fails, nothing is cached, the Card gets null, and the next call
                    // tries again.
                    IServices instance = RouterCenter.services.get(serviceMeta);
                    if (null == instance) {
                        try {
                            IServices services = serviceMeta.getConstructor().newInstance();
                            services.init(context);
                            RouterCenter.services.put(serviceMeta, services);
                            instance = services;
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.e("RiverRouter::", "Init services failed! " + e.getMessage());
                        }
                    }
                    card.setServices(instance);
                    break;

            }
        }
    }

    private Object doNavigation(Context context, final Card card, final int requestCode, final NavigationCallback callback) {
        // A null context falls back to the context stored by init.
        Context currentContext = null == context ? RiverRouterImpl.context : context;

        switch (card.getType()) {
            case CUSTOM_SERVICE:
                // Only CUSTOM_SERVICE returns a value; an Activity start may be posted to the main
                // thread, so the return is null before it happens.
                return card.getServices();

            case ACTIVITY:
                final Context targetContext = currentContext;
                runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(targetContext, card, warpInent(targetContext, card), requestCode, callback);
                    }
                });
                break;
            default:
                break;
        }

        return null;
    }

    private Intent warpInent(Context currentContext, final Card card) {
        Intent intent = new Intent(currentContext, card.getDestination());
        int flags = card.getFlags();

        // -1 means no flags were set on the card; explicit flags replace the Intent's flags
        // instead of adding to them.
        if (-1 != flags) {
            intent.setFlags(flags);
        } else if (!(currentContext instanceof Activity)) {
            // Android requires NEW_TASK when an Activity is started from a non-Activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        String action = card.getAction();
        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
        }
        return intent;
    }

    private void startActivity(Context currentContext, final Card card, Intent intent, int requestCode, final NavigationCallback callback) {
        // A requestCode of 0 or more needs an Activity context for startActivityForResult;
        // otherwise it only logs and returns, and onSuccess is never called.
        if (requestCode >= 0) {
            if (currentContext instanceof Activity) {
                ((Activity) currentContext).startActivityForResult(intent, requestCode);
            } else {
                Logger.w("RiverRouter::", "Must use [navigation(activity, ...)] to support [startActivityForResult]");
                return;
            }
        } else {
            currentContext.startActivity(intent);
        }

        if (null != callback) {
            callback.onSuccess(card);
        }
    }


    private void runInMainThread(Runnable runnable) {
        // Compares the current thread with the main looper's thread, running inline when they
        // match and posting otherwise.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Destroy router.
     */
    public synchronized void destroy() {
        // Routes must be loaded again through init; the stored context is kept.
        Logger.i("RiverRouter::", "destroy");

        hasInit = false;
        RouterCenter.clear();
    }
}
