/*
 * Adds the two routes of the "facebook" group, auth and social, to a caller-supplied map keyed by
 * path. RiverRouter$$Root$$riversdk_facebook_sdk points the "facebook" key at this class.
 */
package com.lanrato.riversdk.router.routes;

import com.lanrato.riversdk.functions.facebook.handler.FacebookAuthHandler;
import com.lanrato.riversdk.functions.facebook.handler.FacebookSocialHandler;
import com.lanrato.riversdk.router.annotation.model.RouteInfo;
import com.lanrato.riversdk.router.annotation.model.RouteType;
import com.lanrato.riversdk.router.template.IRouteGroup;

import java.util.Map;

/**
 * 自动生成的路由表
 */
public class RiverRouter$$Group$$facebook$$riversdk_facebook_sdk implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteInfo> routes) {
        // Map.put replaces any entry already stored under the same path, so a later load using
        // this key would win over an earlier one.
        routes.put("/facebook/auth", RouteInfo.build(RouteType.CUSTOM_SERVICE, FacebookAuthHandler.class, "/facebook/auth", "facebook", null));
        routes.put("/facebook/social", RouteInfo.build(RouteType.CUSTOM_SERVICE, FacebookSocialHandler.class, "/facebook/social", "facebook", null));
    }
}
