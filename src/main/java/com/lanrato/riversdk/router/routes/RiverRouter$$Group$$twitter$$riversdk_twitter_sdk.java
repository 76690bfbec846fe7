/*
 * Adds the auth and social routes of the "twitter" group to a caller-supplied map keyed by path.
 * They belong under the "twitter" key set in RiverRouter$$Root$$riversdk_twitter_sdk.
 */
package com.lanrato.riversdk.router.routes;

import com.lanrato.riversdk.functions.twitter.handler.TwitterAuthHandlder;
import com.lanrato.riversdk.functions.twitter.handler.TwitterSocialHandler;
import com.lanrato.riversdk.router.annotation.model.RouteInfo;
import com.lanrato.riversdk.router.annotation.model.RouteType;
import com.lanrato.riversdk.router.template.IRouteGroup;

import java.util.Map;

/**
 * 自动生成的路由表
 */
public class RiverRouter$$Group$$twitter$$riversdk_twitter_sdk implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteInfo> routes) {
        // Both keys share the "/twitter/" prefix and the "twitter" group but differ after it, so
        // neither entry replaces the other in the map.
        routes.put("/twitter/auth", RouteInfo.build(RouteType.CUSTOM_SERVICE, TwitterAuthHandlder.class, "/twitter/auth", "twitter", null));
        routes.put("/twitter/social", RouteInfo.build(RouteType.CUSTOM_SERVICE, TwitterSocialHandler.class, "/twitter/social", "twitter", null));
    }
}
