package com.lanrato.riversdk.router.template;

import com.lanrato.riversdk.router.annotation.model.RouteInfo;

import java.util.Map;

/**
 * A module's services, keyed by the service interface name.
 */
public interface IServicesGroup {
    void loadInto(Map<String, RouteInfo> services);
}
