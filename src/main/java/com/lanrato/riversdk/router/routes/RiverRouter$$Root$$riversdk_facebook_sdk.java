/*
 * The map key is the group name "facebook", not the riversdk_facebook_sdk suffix in this class's
 * name. It points at the class that registers that group's auth and social routes.
 */
package com.lanrato.riversdk.router.routes;

import com.lanrato.riversdk.router.template.IRouteGroup;
import com.lanrato.riversdk.router.template.IRouteRoot;

import java.util.Map;

/**
 * 自动生成的路由 组 的 路由
 */
public class RiverRouter$$Root$$riversdk_facebook_sdk implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("facebook", RiverRouter$$Group$$facebook$$riversdk_facebook_sdk.class);
    }
}
