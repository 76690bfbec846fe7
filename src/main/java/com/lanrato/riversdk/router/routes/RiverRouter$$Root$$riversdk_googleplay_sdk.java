/*
 * Adds one entry to a caller-supplied map, linking the group name "googleplay" to the class that
 * registers its auth route and both of its purchase routes.
 */
package com.lanrato.riversdk.router.routes;

import com.lanrato.riversdk.router.template.IRouteGroup;
import com.lanrato.riversdk.router.template.IRouteRoot;

import java.util.Map;

/**
 * 自动生成的路由 组 的 路由
 */
public class RiverRouter$$Root$$riversdk_googleplay_sdk implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("googleplay", RiverRouter$$Group$$googleplay$$riversdk_googleplay_sdk.class);
    }
}
