/*
 * Adds the one route of the "core" group, the purchase-analysis handler, to a map the caller
 * passes in.
 */
package com.lanrato.riversdk.router.routes;

import com.lanrato.riversdk.core.purchase.dao.PurchaseAnalyzeHandlerImpl;
import com.lanrato.riversdk.router.annotation.model.RouteInfo;
import com.lanrato.riversdk.router.annotation.model.RouteType;
import com.lanrato.riversdk.router.template.IRouteGroup;

import java.util.Map;

/**
 * 自动生成的路由表
 */
public class RiverRouter$$Group$$core$$core implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteInfo> routes) {
        // The key repeats the path argument, and "core" matches the group key set in
        // RiverRouter$$Root$$core.
        routes.put("/analyze/purchase", RouteInfo.build(RouteType.CUSTOM_SERVICE, PurchaseAnalyzeHandlerImpl.class, "/analyze/purchase", "core", null));
    }
}
