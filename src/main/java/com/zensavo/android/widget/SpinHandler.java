package com.zensavo.android.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Sets a SpinZoomView's dial rotation on the main thread from a RotateRunnable's steps (msg.obj
 * is the new rotation in degrees) and redraws it.
 */
final class SpinHandler extends Handler {
  private final SpinZoomView view;

  SpinHandler(SpinZoomView view) {
    super(Looper.getMainLooper());
    this.view = view;
  }

  @Override
  public void handleMessage(Message msg) {
    view.rotationAngle = (Float) msg.obj;
    view.invalidate();
  }
}
