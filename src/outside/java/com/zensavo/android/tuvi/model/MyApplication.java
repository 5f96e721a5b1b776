package com.zensavo.android.tuvi.model;

import a9.k_2;

import android.app.Application;
import android.content.Context;

import appstate.AppContextHolder;

public final class MyApplication extends Application {
   @Override
   public final void onCreate() {
      super.onCreate();
      Context appContext = this.getApplicationContext();
      k_2.d(appContext);
      // Set once at process start, so code without its own Context can reach one.
      AppContextHolder.appContext = appContext;
   }
}
