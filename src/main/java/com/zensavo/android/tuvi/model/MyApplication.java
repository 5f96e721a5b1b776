/*
 * Application subclass that, after Device's own startup, stores the application context in
 * AppContextHolder's static field.
 */
package com.zensavo.android.tuvi.model;

import android.content.Context;

import com.zensavo.android.device.Device;

import appcontext.AppContextHolder;

public final class MyApplication extends Device {
   @Override
   public final void onCreate() {
      super.onCreate();
      Context appContext = this.getApplicationContext();
      AppContextHolder.appContext = appContext;
   }
}
