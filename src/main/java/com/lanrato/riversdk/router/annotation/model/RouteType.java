/*
 * Route target kinds a generated route entry can declare.
 */
package com.lanrato.riversdk.router.annotation.model;

public enum RouteType {
    ACTIVITY,
    CUSTOM_SERVICE
}
