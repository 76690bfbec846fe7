package com.lanrato.riversdk.router.template;

import android.content.Context;

/**
 * A route target created once by the router and initialised with its init context.
 */
public interface IServices {
    String getName();

    void init(Context context);
}
