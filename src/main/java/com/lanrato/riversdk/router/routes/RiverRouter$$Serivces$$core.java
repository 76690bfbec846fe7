/*
 * Registers the purchase-analysis handler in a caller-supplied map. The entry is keyed by a fully
 * qualified type name string rather than by path.
 */
package com.lanrato.riversdk.router.routes;

import com.lanrato.riversdk.core.purchase.dao.PurchaseAnalyzeHandlerImpl;
import com.lanrato.riversdk.router.annotation.model.RouteInfo;
import com.lanrato.riversdk.router.annotation.model.RouteType;
import com.lanrato.riversdk.router.template.IServicesGroup;

import java.util.Map;

/**
 * 自动生成的路由表
 */
public class RiverRouter$$Serivces$$core implements IServicesGroup {
    @Override
    public void loadInto(Map<String, RouteInfo> routes) {
        // The RouteInfo value matches the one stored under "/analyze/purchase" in
        // RiverRouter$$Group$$core$$core, so both tables describe the same handler.
        routes.put("com.lanrato.riversdk.core.purchase.utils.PurchaseAnalyzeHandler", RouteInfo.build(RouteType.CUSTOM_SERVICE, PurchaseAnalyzeHandlerImpl.class, "/analyze/purchase", "core", null));
    }
}
