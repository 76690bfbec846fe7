/*
 * Adds one entry to a caller-supplied map: the group name "core" mapped to
 * RiverRouter$$Group$$core$$core, the class that holds that group's path-keyed routes.
 */
package com.lanrato.riversdk.router.routes;

import com.lanrato.riversdk.router.template.IRouteGroup;
import com.lanrato.riversdk.router.template.IRouteRoot;

import java.util.Map;

/**
 * 自动生成的路由 组 的 路由
 */
public class RiverRouter$$Root$$core implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("core", RiverRouter$$Group$$core$$core.class);
    }
}
