/*
 * Holds one navigation request. The path and group are fixed at construction, while the
 * destination class, route type and service instance are filled in later through setters.
 * navigation() hands the Card itself to the RiverRouter singleton, so whatever the router records
 * on it stays on this object.
 */
package com.lanrato.riversdk.router.core.model;

import com.lanrato.riversdk.router.RiverRouter;
import com.lanrato.riversdk.router.annotation.model.RouteType;
import com.lanrato.riversdk.router.template.IServices;

/**
 * One navigation request: the path and group asked for, and what the router found for them.
 */
public class Card {
    private final String path;
    private final String group;
    private Class<?> destination;
    private RouteType type;
    private IServices services;
    /**
     * Starts at -1, and no setter for it or for action is shown here.
     */
    private int flags = -1;
    private String action;

    public Card(String path, String group) {
        this.path = path;
        this.group = group;
    }

    public String getPath() {
        return path;
    }

    public String getGroup() {
        return group;
    }

    public Class<?> getDestination() {
        return destination;
    }

    public void setDestination(Class<?> destination) {
        this.destination = destination;
    }

    public RouteType getType() {
        return type;
    }

    public void setType(RouteType type) {
        this.type = type;
    }

    public IServices getServices() {
        return services;
    }

    public void setServices(IServices services) {
        this.services = services;
    }

    public int getFlags() {
        return flags;
    }

    public String getAction() {
        return action;
    }

    /**
     * Navigates with the router's init context and no request code.
     */
    public Object navigation() {
        // Passes a null context, request code -1 and a null last argument, leaving all choices to
        // the router.
        return RiverRouter.getInstance().navigation(null, this, -1, null);
    }

    @Override
    public String toString() {
        // The destination prints by class name, or as null before one is set, so a Card that has
        // not been found still prints without a NullPointerException.
        return "Card{path='" + path + "', group='" + group + "', type=" + type
                + ", destination=" + (destination == null ? null : destination.getName()) + "}";
    }
}
