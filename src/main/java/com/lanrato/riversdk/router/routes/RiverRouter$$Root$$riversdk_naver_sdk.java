package com.lanrato.riversdk.router.routes;

import com.lanrato.riversdk.router.template.IRouteGroup;
import com.lanrato.riversdk.router.template.IRouteRoot;

import java.util.Map;

/**
 * 自动生成的路由 组 的 路由
 */
public class RiverRouter$$Root$$riversdk_naver_sdk implements IRouteRoot {
    /**
     * The key "naver" must equal the group string in the routes of the class registered here.
     */
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("naver", RiverRouter$$Group$$naver$$riversdk_naver_sdk.class);
    }
}
