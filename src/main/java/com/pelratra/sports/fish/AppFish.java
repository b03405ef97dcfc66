/*
 * Application subclass whose onCreate only runs the base application's startup.
 */
package com.pelratra.sports.fish;

import com.pelratra.sports.common.app.BaseApplication;

/**
 * desc   : 钓鱼应用
 */
public class AppFish extends BaseApplication {

  @Override
  public void onCreate() {
    super.onCreate();
  }
}
