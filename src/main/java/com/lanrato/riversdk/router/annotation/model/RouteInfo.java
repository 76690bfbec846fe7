package com.lanrato.riversdk.router.annotation.model;

import java.util.Map;

/**
 * One entry of a generated route table. The parameter types (always null in the tables) are not kept.
 */
public class RouteInfo {
    private RouteType type;
    private Class<?> destination;
    private String path;
    private String group;

    public static RouteInfo build(RouteType type, Class<?> destination, String path, String group,
                                  Map<String, Integer> paramsType) {
        RouteInfo info = new RouteInfo();
        info.type = type;
        info.destination = destination;
        info.path = path;
        info.group = group;
        return info;
    }

    public RouteType getType() {
        return type;
    }

    public Class<?> getDestination() {
        return destination;
    }

    public String getPath() {
        return path;
    }

    public String getGroup() {
        return group;
    }
}
