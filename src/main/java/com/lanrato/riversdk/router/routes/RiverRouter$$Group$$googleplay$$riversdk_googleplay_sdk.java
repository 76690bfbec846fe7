/*
 * Adds the three "googleplay" routes to a caller-supplied map keyed by path: one auth handler and
 * two purchase handlers. The V9 handler sits under its own path, so both purchase handlers stay
 * reachable.
 */
package com.lanrato.riversdk.router.routes;

import com.lanrato.riversdk.functions.googleplay.handler.GooglePlayAuthHandler;
import com.lanrato.riversdk.functions.googleplay.handler.GooglePlayPurchaseHandler;
import com.lanrato.riversdk.functions.googleplay.handler.GooglePlayPurchaseHandlerV9;
import com.lanrato.riversdk.router.annotation.model.RouteInfo;
import com.lanrato.riversdk.router.annotation.model.RouteType;
import com.lanrato.riversdk.router.template.IRouteGroup;

import java.util.Map;

/**
 * 自动生成的路由表
 */
public class RiverRouter$$Group$$googleplay$$riversdk_googleplay_sdk implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteInfo> routes) {
        // Distinct keys keep "/googleplay/purchasev9" and "/googleplay/purchase" from overwriting
        // each other, so the order of these three puts has no effect on the result.
        routes.put("/googleplay/purchasev9", RouteInfo.build(RouteType.CUSTOM_SERVICE, GooglePlayPurchaseHandlerV9.class, "/googleplay/purchasev9", "googleplay", null));
        routes.put("/googleplay/auth", RouteInfo.build(RouteType.CUSTOM_SERVICE, GooglePlayAuthHandler.class, "/googleplay/auth", "googleplay", null));
        routes.put("/googleplay/purchase", RouteInfo.build(RouteType.CUSTOM_SERVICE, GooglePlayPurchaseHandler.class, "/googleplay/purchase", "googleplay", null));
    }
}
