package com.lanrato.riversdk.core.activity;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.core.util.SDKUtil;

/**
 * Base of the SDK's activities: resources load in the SDK's chosen language.
 */
public class BaseActivity extends Activity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(SDKUtil.attachBaseContext(newBase));
    }
}
