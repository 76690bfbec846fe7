package com.lanrato.riversdk.router.core;

import com.lanrato.riversdk.router.annotation.model.RouteInfo;
import com.lanrato.riversdk.router.template.IRouteGroup;
import com.lanrato.riversdk.router.template.IServices;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Route indexes filled from the generated tables in router.routes.
 */
public class RouterCenter {
    // service interface name -> route
    public static final Map<String, RouteInfo> servicesIndex = new ConcurrentHashMap<>();
    // group -> group table class, removed once the group is loaded into routes
    public static final Map<String, Class<? extends IRouteGroup>> groupsIndex = new ConcurrentHashMap<>();
    // path -> route
    public static final Map<String, RouteInfo> routes = new ConcurrentHashMap<>();
    // service class -> its single instance
    public static final Map<Class<? extends IServices>, IServices> services = new ConcurrentHashMap<>();

    public static void clear() {
        servicesIndex.clear();
        groupsIndex.clear();
        routes.clear();
        services.clear();
    }
}
