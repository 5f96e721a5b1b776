package com.zensavo.android.widget;

/**
 * Turns a SpinZoomView's dial by the given degrees in steps of about 5 degrees, 10 ms apart,
 * through the view's handler.
 */
final class RotateRunnable implements Runnable {
  private final SpinZoomView view;
  private final int degrees;

  RotateRunnable(SpinZoomView view, int degrees) {
    this.view = view;
    this.degrees = degrees;
  }

  @Override
  public void run() {
    float start = view.rotationAngle;
    int steps = Math.max(1, Math.abs(degrees) / 5);
    try {
      for (int i = 1; i <= steps; i++) {
        Thread.sleep(10);
        view.handler.obtainMessage(0, start + degrees * i / (float) steps).sendToTarget();
      }
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }
}
