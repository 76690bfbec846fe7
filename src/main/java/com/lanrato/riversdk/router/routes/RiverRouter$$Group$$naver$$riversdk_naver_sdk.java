package com.lanrato.riversdk.router.routes;

import com.lanrato.riversdk.functions.naver.handler.NaverAuthHandler;
import com.lanrato.riversdk.functions.naver.handler.NaverSocialHandler;
import com.lanrato.riversdk.router.annotation.model.RouteInfo;
import com.lanrato.riversdk.router.annotation.model.RouteType;
import com.lanrato.riversdk.router.template.IRouteGroup;

import java.util.Map;

/**
 * 自动生成的路由表
 */
public class RiverRouter$$Group$$naver$$riversdk_naver_sdk implements IRouteGroup {
    /**
     * Registers the auth and social routes for group "naver"; each map key must stay equal to the path
     * given to build.
     */
    @Override
    public void loadInto(Map<String, RouteInfo> routes) {
        routes.put("/naver/auth", RouteInfo.build(RouteType.CUSTOM_SERVICE, NaverAuthHandler.class, "/naver/auth", "naver", null));
        routes.put("/naver/social", RouteInfo.build(RouteType.CUSTOM_SERVICE, NaverSocialHandler.class, "/naver/social", "naver", null));
    }
}
