package com.lanrato.riversdk.core.floatview;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.core.model.RoleData;

/**
 * Base of the float view managers. Holds the role the float view is shown for.
 */
public abstract class IManager {

    protected RoleData mRoleData;

    public abstract void init(Context context);

    public abstract void show(Activity activity);

    public abstract void hide(Activity activity);

    public abstract void destroy();

    public void setRoleData(RoleData roleData) {
        mRoleData = roleData;
    }
}
