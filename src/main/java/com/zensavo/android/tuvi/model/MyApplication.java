package com.zensavo.android.tuvi.model;

import android.app.Application;
import android.content.Context;

import appcontext.AppContextHolder;

public final class MyApplication extends Application {
   @Override
   public final void onCreate() {
      super.onCreate();
      Context appContext = this.getApplicationContext();
      // Set once at process start, so code without its own Context can reach one.
      AppContextHolder.appContext = appContext;
   }
}
