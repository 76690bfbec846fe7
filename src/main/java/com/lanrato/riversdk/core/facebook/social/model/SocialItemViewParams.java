package com.lanrato.riversdk.core.facebook.social.model;

/**
 * One row of the social centre menu: icon drawable and name string (resource names), checked and
 * red-point state, and the tag set on the row view.
 */
public class SocialItemViewParams {
    private String itemIconRes;
    private String itemNameRes;
    private boolean itemCheckState;
    private boolean showRedpoint;
    private Object viewTag;

    public SocialItemViewParams(String itemIconRes, String itemNameRes, boolean itemCheckState,
                                boolean showRedpoint, Object viewTag) {
        this.itemIconRes = itemIconRes;
        this.itemNameRes = itemNameRes;
        this.itemCheckState = itemCheckState;
        this.showRedpoint = showRedpoint;
        this.viewTag = viewTag;
    }

    public String getItemIconRes() {
        return itemIconRes;
    }

    public String getItemNameRes() {
        return itemNameRes;
    }

    public boolean getItemCheckState() {
        return itemCheckState;
    }

    public boolean isShowRedpoint() {
        return showRedpoint;
    }

    public Object getViewTag() {
        return viewTag;
    }
}
