package com.lanrato.riversdk.functions.googleplay.handler;

import com.lanrato.riversdk.router.annotation.RiverRoute;

/**
 * The Google Play purchase handler under the older route "/googleplay/purchase"; it works as the v9 one does.
 */
@RiverRoute(path = "/googleplay/purchase")
public class GooglePlayPurchaseHandler extends GooglePlayPurchaseHandlerV9 {

    @Override
    public String getName() {
        return "GooglePlayPurchase";
    }
}
