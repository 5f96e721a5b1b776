package com.zensavo.android.widget;

/**
 * Turns a QuayTayView by the given degrees in steps of about 5 degrees, 10 ms apart, through the
 * view's handler.
 */
final class SpinRunnable implements Runnable {
  private final QuayTayView view;
  private final int degrees;

  SpinRunnable(QuayTayView view, int degrees) {
    this.view = view;
    this.degrees = degrees;
  }

  @Override
  public void run() {
    view.isRotating = true;
    float start = view.rotation;
    int steps = Math.max(1, Math.abs(degrees) / 5);
    try {
      for (int i = 1; i <= steps; i++) {
        Thread.sleep(10);
        view.handler.obtainMessage(0, start + degrees * i / (float) steps).sendToTarget();
      }
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    } finally {
      view.isRotating = false;
    }
  }
}
