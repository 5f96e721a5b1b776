package com.zensavo.android.widget;

/**
 * Told the degree a QuayTayView dial reads at its top each time the dial turns.
 */
public interface RotationListener {
  void onRotate(int degrees);
}
