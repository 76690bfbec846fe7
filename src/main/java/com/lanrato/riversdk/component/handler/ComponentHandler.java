package com.lanrato.riversdk.component.handler;

import com.lanrato.riversdk.router.template.IServices;

/**
 * Base of the auth, social and purchase handlers the router hands out.
 */
public interface ComponentHandler extends IServices {
}
