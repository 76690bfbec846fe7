package com.lanrato.riversdk.router.template;

import com.lanrato.riversdk.router.annotation.model.RouteInfo;

import java.util.Map;

/**
 * A group's routes, keyed by path.
 */
public interface IRouteGroup {
    void loadInto(Map<String, RouteInfo> routes);
}
