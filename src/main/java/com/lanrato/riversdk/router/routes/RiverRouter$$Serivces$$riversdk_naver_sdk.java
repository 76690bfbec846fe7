/*
 * Generated services table for this module; it registers no services.
 */
package com.lanrato.riversdk.router.routes;

import com.lanrato.riversdk.router.annotation.model.RouteInfo;
import com.lanrato.riversdk.router.template.IServicesGroup;

import java.util.Map;

/**
 * 自动生成的路由表
 */
public class RiverRouter$$Serivces$$riversdk_naver_sdk implements IServicesGroup {
    /**
     * Leaves the map unchanged; the naver handlers are registered through the group table instead.
     */
    @Override
    public void loadInto(Map<String, RouteInfo> routes) {
    }
}
