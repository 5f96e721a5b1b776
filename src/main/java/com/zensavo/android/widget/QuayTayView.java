/*
 * Shows a drawable, scaled by scale, in an ImageView whose canvas is turned by rotation degrees
 * about its center before the image is drawn. onSizeChanged records the view size that both the
 * rotation pivot and angleAt rely on, and reloads the image. spin starts a SpinRunnable thread
 * toward a target computed from the current rotation and reports the requested degrees to the
 * listener.
 */
package com.zensavo.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zensavo.android.tuvi.R;

@SuppressLint("HandlerLeak")
@Deprecated
public final class QuayTayView extends ImageView {

  /**
   * Set by onSizeChanged; angleAt and onDraw take the view center from them, so both read 0 until
   * the first layout.
   */
  int viewWidth;
  int viewHeight;
  boolean isRotating;

  /**
   * Degrees the canvas is turned by in onDraw.
   */
  float rotation = 0.0f;

  float offset = 0.0f;
  private float scale = 0.4f;

  Handler handler = new TouchHandler(this);

  RotationListener listener;

  public QuayTayView(Context context) {
    super(context);
  }

  public QuayTayView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Only this constructor loads the image at construction; with the others the image first
    // appears from onSizeChanged.
    initImage();
  }

  public QuayTayView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  // Angle in degrees [0, 360) of the point (x, y) around the view's center
  static float angleAt(QuayTayView view, float x, float y) {
    float dx = x - view.viewWidth / 2.0f;
    float dy = y - view.viewHeight / 2.0f;
    float length = (float) Math.sqrt(dx * dx + dy * dy);
    // atan2 gives radians in (-π, π] and 57.29578 turns them into degrees; negatives get 360
    // added. Example on a 200×200 view: (100, 0) gives dx 0, dy -100, -90°, returned as 270. A
    // point exactly at the center makes length 0 and the result NaN.
    float deg = (float) Math.atan2(dy / length, dx / length) * 57.29578f;
    return deg < 0.0f ? deg + 360.0f : deg;
  }

  static void notifyRotate(QuayTayView view, float angle, int degrees) {
    if (view.listener != null) {
      view.listener.onRotate(degrees);
    }
  }

  //---Initialize ImageView-----------------------------------------------------------------------
  private void initImage() {
    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lakinh);
    // Scale the image
    bitmap = com.zensavo.android.tuvi.util.AppUtils.scaleBitmap(bitmap, scale);

    setImageBitmap(bitmap);

    // Set touch handler
    setOnTouchListener(new TouchListener(this));
  }

  //---Set scale for image------------------------------------------------------------------------
  public final void setScale(float scale) {
    // Only stored; initImage reads it, so the new scale shows from the next size change.
    this.scale = scale;
  }

  //---Rotate image by the given degrees-----------------------------------------------------------
  public final synchronized void spin(int degrees) {
    if (listener != null) {
      // Target relative to the current rotation: degrees 90 with rotation 30 gives 240. Nothing
      // happens without a listener, and the listener hears the requested degrees as soon as the
      // thread starts.
      int toDegree = (int) (360 - degrees - rotation);
      new Thread(new SpinRunnable(this, toDegree)).start();
      listener.onRotate(degrees);
    }
  }

  public final void setListener(RotationListener listener) {
    this.listener = listener;
  }

  @Override
  protected final void onDraw(Canvas canvas) {
    // The pivot uses integer halves of the size.
    canvas.rotate(rotation, viewWidth / 2, viewHeight / 2);
    super.onDraw(canvas);
  }

  @Override
  protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
    viewWidth = w;
    viewHeight = h;
    initImage();
  }
}
