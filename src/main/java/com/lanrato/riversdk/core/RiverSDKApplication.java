/*
 * Hands each Application lifecycle step to one RiverSDKApplicationProxy, created with the object
 * and kept for its lifetime. Each callback runs the framework's super method first, then the
 * proxy. attachBaseContext reverses this: the proxy supplies the context that super receives.
 */
package com.lanrato.riversdk.core;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public class RiverSDKApplication extends Application {

  private final RiverSDKApplicationProxy applicationProxy = new RiverSDKApplicationProxy();

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(applicationProxy.attachBaseContext(this, base));
  }

  @Override
  public void onCreate() {
    super.onCreate();
    applicationProxy.onCreate(this);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    applicationProxy.onConfigurationChanged(this, newConfig);
  }

  @Override
  public void onTerminate() {
    super.onTerminate();
    applicationProxy.onTerminate(this);
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
    applicationProxy.onLowMemory(this);
  }

  @Override
  public void onTrimMemory(int level) {
    super.onTrimMemory(level);
    applicationProxy.onTrimMemory(this, level);
  }
}
