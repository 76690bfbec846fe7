/*
 * Resolves and checks the per-platform component handlers for the purchase, social and auth
 * component types. Fixed route-path tables map each platform to a router path. getHandelr returns
 * a cached handler, or builds a Card from that path through RiverRouter, navigates it and caches
 * the returned object. ConfigHelper binds one type's handler cache, route table and config table,
 * and checked confirms first that the platform's config is set and then that a handler can be
 * obtained. The handler caches are static, so every helper of the same type shares them.
 */
package com.lanrato.riversdk.component.core;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.component.core.model.ComponentType;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.component.core.model.PlatformInfo.Platform;
import com.lanrato.riversdk.component.core.model.PlatformInfo.PlatformConfig;
import com.lanrato.riversdk.component.handler.ComponentHandler;
import com.lanrato.riversdk.router.RiverRouter;
import com.lanrato.riversdk.router.core.model.Card;

import java.util.HashMap;
import java.util.Map;

/**
 * 组件调用路由类
 */
public class RiverComponentHandler {

    private static final String TAG = "RiverComponentHandler";

    /**
     * Created lazily from the componentType of the first call; later calls return that same helper
     * whatever type they pass.
     */
    protected ConfigHelper configHelper;
    protected ConfigHelper getConfigHelper(ComponentType componentType) {
        if (configHelper == null) {
            configHelper = new ConfigHelper(componentType);
        }
        return configHelper;
    }

    /**
     * Holds references to the shared static maps rather than its own copies, so handlers it
     * resolves are visible to every other user of the same type.
     */
    public static class ConfigHelper {

        private Map<Platform, ComponentHandler> handlerMap;
        private Map<Platform, PlatformConfig> configs;
        private Map<Platform, String> routePathMap;

        public ConfigHelper(ComponentType componentType) {
            this.routePathMap = getRoutePathMap(componentType);
            this.handlerMap = getHandlerMap(componentType);
            this.configs = getPlatformConfig(componentType);
        }

        /**
         * 检查配置是否完成
         */
        public synchronized boolean checked(Platform platform) {
            // A null platform fails quietly, with nothing logged.
            if (platform == null) {
                return false;
            }

            // 1. 判断appId 和 appKey是否填写
            PlatformConfig config = configs.get(platform);

            // Purchase configs report configured only when an api key is present; auth and social
            // configs report it once one of their PlatformInfo setters has run.
            if (!config.isConfigured()) {
                LogHelper.e(TAG, "请配置 " + platform + " 参数!!");
                return false;
            }

            // 2. 判断相关依赖jar包是否加入
            return checkedJar(platform);
        }

        /**
         * Checks only that a handler can be resolved, not the config; on a cache miss getHandelr
         * also stores the handler, so the next call hits handlerMap directly.
         */
        public boolean checkedJar(Platform platform) {
            ComponentHandler componentHandler = null;
            if (handlerMap.containsKey(platform)) {
                componentHandler = handlerMap.get(platform);
            } else {
                componentHandler = getHandelr(platform, handlerMap, routePathMap);
            }

            // Null here means the platform has no route path, the router gave no Card, or
            // navigation returned nothing.
            if (componentHandler == null) {
                LogHelper.e(TAG, "未找到 " + platform + " 的JAR包！");
                return false;
            }

            return true;
        }
    }


    /**
     * The auth handler cache starts empty and is filled on demand by getHandelr; only platforms
     * keyed in the route table can ever be resolved.
     */
    protected static final Map<Platform, ComponentHandler> AUTH_HANDLER_MAP = new HashMap<>();
    protected static final Map<Platform, String> AUTH_ROUTE_PATH_MAP = new HashMap<>();
    static {
        AUTH_ROUTE_PATH_MAP.put(Platform.NAVER, "/naver/auth");
        AUTH_ROUTE_PATH_MAP.put(Platform.GOOGLEPLAY, "/googleplay/auth");
        AUTH_ROUTE_PATH_MAP.put(Platform.TWITTER, "/twitter/auth");
        AUTH_ROUTE_PATH_MAP.put(Platform.FACEBOOK, "/facebook/auth");
        AUTH_ROUTE_PATH_MAP.put(Platform.LINE, "/line/auth");
    }


    /**
     * Same scheme as the auth tables, for social components.
     */
    protected static final Map<Platform, ComponentHandler> SOCIAL_HANDLER_MAP = new HashMap<>();
    protected static final Map<Platform, String> SOCIAL_ROUTE_PATH_MAP = new HashMap<>();

    static {
        SOCIAL_ROUTE_PATH_MAP.put(Platform.NAVER, "/naver/social");
        SOCIAL_ROUTE_PATH_MAP.put(Platform.FACEBOOK, "/facebook/social");
        SOCIAL_ROUTE_PATH_MAP.put(Platform.LINE, "/line/social");
        SOCIAL_ROUTE_PATH_MAP.put(Platform.KAKAO, "/kakao/social");
        SOCIAL_ROUTE_PATH_MAP.put(Platform.TWITTER, "/twitter/social");
    }


    /**
     * Same scheme for purchase components, with two platforms routed.
     */
    protected static final Map<Platform, ComponentHandler> PURCHASE_HANDLER_MAP = new HashMap<>();
    protected static final Map<Platform, String> PURCHASE_ROUTE_PATH_MAP = new HashMap<>();

    static {
        PURCHASE_ROUTE_PATH_MAP.put(Platform.GOOGLEPLAY, "/googleplay/purchasev9");
        PURCHASE_ROUTE_PATH_MAP.put(Platform.ONESTORE, "/onestore/purchase");
    }

    /**
     * Looks in the given cache first, then falls back to the router; only successful lookups are
     * cached, so a platform that fails is routed again on every call.
     */
    protected static ComponentHandler getHandelr(Platform platform,
                                           Map<Platform, ComponentHandler> handlerMap,
                                           Map<Platform, String> routePathMap) {
        ComponentHandler componentHandler = null;
        if (handlerMap.containsKey(platform)) {
            componentHandler = handlerMap.get(platform);
        } else {
            String routePath = routePathMap.get(platform);
            // A platform missing from routePathMap yields a null path, and the method returns null
            // without touching the router.
            if (!StringVerifyUtil.isEmpty(routePath)) {
                Card card = RiverRouter.getInstance().build(routePath);
                if (card != null) {
                    Object obj = card.navigation();
                    if (obj != null) {
                        // The routed target must be a ComponentHandler, or this cast throws
                        // ClassCastException.
                        componentHandler = (ComponentHandler) obj;
                        handlerMap.put(platform, componentHandler);
                    }
                }
            }
        }
        return componentHandler;
    }

    /**
     * PURCHASE uses the api-key configs; AUTH, SOCIAL and any other type share the app-id configs.
     */
    protected static Map<Platform, PlatformConfig> getPlatformConfig(ComponentType componentType) {
        Map<Platform, PlatformConfig> configs = null;
        switch (componentType) {
            case PURCHASE:
                configs = PlatformInfo.APIKEY_CONFIGS;
                break;
            case AUTH:
            case SOCIAL:
            default:
                configs = PlatformInfo.APPID_CONFIGS;
                break;
        }
        return configs;
    }

    /**
     * Any type not listed gets a null map.
     */
    protected static Map<Platform, ComponentHandler> getHandlerMap(ComponentType componentType) {
        Map<Platform, ComponentHandler> handlerMap = null;
        switch (componentType) {
            case PURCHASE:
                handlerMap = PURCHASE_HANDLER_MAP;
                break;
            case SOCIAL:
                handlerMap = SOCIAL_HANDLER_MAP;
                break;
            case AUTH:
                handlerMap = AUTH_HANDLER_MAP;
                break;
            default:
                break;
        }
        return handlerMap;
    }

    /**
     * Mirrors getHandlerMap, so a helper built for a given type always pairs that type's route
     * table with its handler cache.
     */
    protected static Map<Platform, String> getRoutePathMap(ComponentType componentType) {
        Map<Platform, String> routePathMap = null;
        switch (componentType) {
            case PURCHASE:
                routePathMap = PURCHASE_ROUTE_PATH_MAP;
                break;
            case SOCIAL:
                routePathMap = SOCIAL_ROUTE_PATH_MAP;
                break;
            case AUTH:
                routePathMap = AUTH_ROUTE_PATH_MAP;
                break;
            default:
                break;
        }
        return routePathMap;
    }

}
