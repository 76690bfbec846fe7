package com.lanrato.riversdk.router.template;

import java.util.Map;

/**
 * A module's groups, keyed by group name.
 */
public interface IRouteRoot {
    void loadInto(Map<String, Class<? extends IRouteGroup>> routes);
}
