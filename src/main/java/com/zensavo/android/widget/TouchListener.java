package com.zensavo.android.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a QuayTayView with one finger: the point of the dial under the finger stays under it.
 * Touches are ignored while a spin runs.
 */
final class TouchListener implements View.OnTouchListener {
  private final QuayTayView view;

  TouchListener(QuayTayView view) {
    this.view = view;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    float angle = QuayTayView.angleAt(view, event.getX(), event.getY());
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        // The angle between the finger and the dial's own zero, kept for the whole drag
        view.offset = angle - view.rotation;
        break;
      case MotionEvent.ACTION_MOVE:
        if (!view.isRotating) {
          view.handler.obtainMessage(0, angle - view.offset).sendToTarget();
        }
        break;
      default:
        break;
    }
    return true;
  }
}
