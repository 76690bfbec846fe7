/*
 * Adds the one "kakao" route, a social handler, to a caller-supplied map keyed by path; unlike the
 * facebook, line and twitter groups, this one has no auth route.
 */
package com.lanrato.riversdk.router.routes;

import com.lanrato.riversdk.functions.kakao.handler.KaKaoSocialHandler;
import com.lanrato.riversdk.router.annotation.model.RouteInfo;
import com.lanrato.riversdk.router.annotation.model.RouteType;
import com.lanrato.riversdk.router.template.IRouteGroup;

import java.util.Map;

/**
 * 自动生成的路由表
 */
public class RiverRouter$$Group$$kakao$$riversdk_kakao_sdk implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteInfo> routes) {
        // The group name "kakao" matches the key set in RiverRouter$$Root$$riversdk_kakao_sdk.
        routes.put("/kakao/social", RouteInfo.build(RouteType.CUSTOM_SERVICE, KaKaoSocialHandler.class, "/kakao/social", "kakao", null));
    }
}
