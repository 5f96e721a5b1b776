package com.zensavo.android.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Sets a QuayTayView's rotation on the main thread, from a drag or from a spin's steps (msg.obj is
 * the new rotation in degrees), redraws it and tells the listener the degree read at the top.
 */
final class TouchHandler extends Handler {
  private final QuayTayView view;

  TouchHandler(QuayTayView view) {
    super(Looper.getMainLooper());
    this.view = view;
  }

  @Override
  public void handleMessage(Message msg) {
    float rotation = ((Float) msg.obj % 360 + 360) % 360;
    view.rotation = rotation;
    view.invalidate();
    // The dial turned clockwise by r reads 360 - r at its top.
    QuayTayView.notifyRotate(view, rotation, (360 - Math.round(rotation)) % 360);
  }
}
