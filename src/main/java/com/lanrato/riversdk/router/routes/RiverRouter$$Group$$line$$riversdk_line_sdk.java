/*
 * Adds the auth and social routes of the "line" group to a caller-supplied map keyed by path.
 * RiverRouter$$Root$$riversdk_line_sdk maps "line" to this class.
 */
package com.lanrato.riversdk.router.routes;

import com.lanrato.riversdk.functions.line.handler.LineAuthHandler;
import com.lanrato.riversdk.functions.line.handler.LineSocialHandler;
import com.lanrato.riversdk.router.annotation.model.RouteInfo;
import com.lanrato.riversdk.router.annotation.model.RouteType;
import com.lanrato.riversdk.router.template.IRouteGroup;

import java.util.Map;

/**
 * 自动生成的路由表
 */
public class RiverRouter$$Group$$line$$riversdk_line_sdk implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteInfo> routes) {
        // Each entry's key equals the path passed to RouteInfo.build, so the map key and the
        // stored path agree.
        routes.put("/line/auth", RouteInfo.build(RouteType.CUSTOM_SERVICE, LineAuthHandler.class, "/line/auth", "line", null));
        routes.put("/line/social", RouteInfo.build(RouteType.CUSTOM_SERVICE, LineSocialHandler.class, "/line/social", "line", null));
    }
}
