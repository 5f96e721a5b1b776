/*
 * Draws a dial bitmap with a crosshair and a compass bitmap over it, turned either by the user's
 * finger or by the device's azimuth. Accelerometer and magnetometer readings are low-pass filtered
 * into an azimuth in onSensorChanged, which stores it as previousAzimuth and requests a redraw
 * that onDraw then performs. One-finger drags add to rotationAngle, while a second finger switches
 * to panning the offsets, and a ScaleGestureDetector zooms the canvas around the pinch focus. init
 * decodes and sizes both bitmaps and reruns on size change and every dial change; registerSensors
 * and unregisterSensors bracket the sensor callbacks.
 */
package com.zensavo.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Toast;

import com.zensavo.android.tuvi.CompassActivity2;
import com.zensavo.android.tuvi.R;

public class SpinZoomView extends SurfaceView
    implements SensorEventListener {

  /**
   * Pinch zoom applied to the whole canvas, clamped to 0.2–5 by onScale and reset to 1 by each
   * init.
   */
  float scale;
  float pivotX, pivotY;
  /**
   * Top-left of the dial in unscaled canvas units; centered by onSizeChanged, then moved by
   * panning and pinching.
   */
  float offsetX, offsetY;
  /**
   * A resource id, or -1 to make init use fileBitmap instead.
   */
  private int dialResId = R.drawable.labanvn1;
  private Context context;
  private Paint paint = new Paint();
  private Matrix matrix = new Matrix();
  private int imageSize;
  private SensorManager sensorManager;
  private Sensor accelerometer;
  private Sensor magnetometer;
  /**
   * Low-pass filtered sensor vectors; the seeds are non-parallel, so getRotationMatrix can succeed
   * before any reading arrives.
   */
  private float[] gravity = {0, 0, 9.8f};
  private float[] geomagnetic = {0.5f, 0, 0};
  private float[] acceleration = new float[3];
  private float azimuth = 0f; // degree
  /**
   * Azimuth of the last redraw request; onDraw turns the compass, and the dial when locked, by its
   * negative.
   */
  private float previousAzimuth = 0f;
  private float[] rotationMatrix = new float[9];
  private float[] inclinationMatrix = new float[9];
  private float[] orientation = new float[3];
  /**
   * Dial center from the last onDraw, read by onSensorChanged to place the tilt marker.
   */
  private float centerX, centerY;
  /**
   * -1 is the ARGB int for opaque white.
   */
  private int bgColor = -1;
  private float lastX;
  private float lastY;
  /**
   * Id of the finger panning the dial, -1 when none.
   */
  private int pointerId = -1;
  private Bitmap dialBitmap;
  // the picture loadDialFromFile decoded, before init scales it
  private Bitmap fileBitmap;
  private Bitmap compassBitmap;
  private boolean locked;
  private int viewHeight;
  private float compassX;
  private float compassY;
  float anchorX = -1;
  float anchorY = -1;

  // for rotate and touch
  private float touchStartAngle;
  /**
   * Sum of all drag deltas in degrees, unbounded either way; onDraw uses it as is and
   * getRotationAngle folds it.
   */
  float rotationAngle;
  private boolean touching;
  /**
   * Set by any action other than down, pointer down or move, so the first move after such an event
   * adds no rotation.
   */
  private boolean skipNextMove;
  private float dialScale = 1;
  @SuppressLint("HandlerLeak")
  Handler handler = new SpinHandler(this);
  // for scale and move inside dial
  private ScaleGestureDetector scaleDetector;

  public SpinZoomView(Context context) {
    this(context, null, 0);
    this.context = context;
  }

  public SpinZoomView(Context context, AttributeSet attrs) {
    // The three-argument constructor has already run init, so init runs twice on this path.
    this(context, attrs, 0);

    this.context = context;
    init();
  }

  public SpinZoomView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
    init();
  }

  // return angle in degrees [0, 360) of the point (x, y) around the dial's center
  private float angleAt(float x, float y) {
    // Both axes use the bitmap width, matching centerX and centerY in onDraw, so the center lines
    // up only for a square dial.
    float gx = x - (offsetX + dialBitmap.getWidth() / 2);
    float gy = y - (offsetY + dialBitmap.getWidth() / 2);
    float normalized;
    normalized = (float) Math.sqrt(gx * gx + gy * gy);
    gx = gx / normalized;
    gy = gy / normalized;
    float angle = (float) Math.atan2(gy, gx);
    // 57.29578 turns radians into degrees; a point straight above the center gives -90°, returned
    // as 270.
    float deg = angle * 57.29578f;
    if (deg < 0) {
      deg += 360;
    }
    return deg;
  }

  // binary search along the middle row for the edge of the non-transparent area
  private static int measureRadius(Bitmap bitmap) {
    // Scans the middle row, indexed by the width too, between a sixth of the width and the center,
    // assuming non-zero pixels on the left and fully zero ones near the center; it stops when the
    // bounds are within 2 px. Example: width 600 with zero pixels from x 250 on ends with right
    // 250 and returns 45.
    int half = bitmap.getWidth() / 2;
    int left = half / 3;
    int right = half;
    while (right - left > 2) {
      int mid = (left + right) / 2;
      int color = bitmap.getPixel(mid, half);

      if (color != 0) {
        left = mid;
      } else {
        right = mid;
      }
    }
    return half - right - 5;
  }

  public static String directionName(float angle) {
    // Eight 45° sectors centered on multiples of 45°, e.g. 100 gives Đông; negatives and values of
    // 360 or more land in this first branch, so only NaN reaches null.
    if (angle >= 337.5 || angle < 22.5) {
      return "Bắc";
    } else if (angle >= 22.5 && angle < 67.5) {
      return "ĐBắc";
    } else if (angle >= 67.5 && angle < 112.5) {
      return "Đông";
    } else if (angle >= 112.5 && angle < 157.5) {
      return "ĐNam";
    } else if (angle >= 157.5 && angle < 202.5) {
      return "Nam";
    } else if (angle >= 202.5 && angle < 247.5) {
      return "TNam";
    } else if (angle >= 247.5 && angle < 292.5) {
      return "Tây";
    } else if (angle >= 292.5 && angle < 337.5) {
      return "TBắc";
    }
    return null;
  }

  private void init() {
    scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    paint.setColor(Color.RED);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(4);
    paint.setAntiAlias(true);
    matrix.reset();

    // Sensors are only looked up here; callbacks start with registerSensors.
    sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

    if (magnetometer == null) {
      Toast.makeText(context, "No Magnetic field detected", Toast.LENGTH_LONG).show();
    }

    // init dial bitmap
    if (dialResId != -1) {
      dialBitmap = BitmapFactory.decodeResource(context.getResources(), dialResId);
    } else {
      dialBitmap = fileBitmap;
    }

    // With this flag set, any value from setScale is overridden.
    if (CompassActivity2.proUnlocked) {
      dialScale = 1;
    }

    // init compass bitmap
    compassBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.compass);

    setWillNotDraw(false);
    matrix.reset();
    // scale dial bitmap by dialScale
    dialBitmap = com.zensavo.android.tuvi.util.AppUtils.scaleBitmap(dialBitmap, dialScale);
    imageSize = dialBitmap.getWidth();
    // calculate compassSize
    int compassSize = measureRadius(dialBitmap) * 2;
    compassBitmap = Bitmap.createScaledBitmap(compassBitmap, compassSize, compassSize, true);

    // reset zoom
    scale = 1;
    anchorX = -1;
    anchorY = -1;
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
    // not used
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Applied on every frame, so setBgColor shows at the next draw.
    this.setBackgroundColor(bgColor);

    // apply scale
    canvas.save();
    // Pinch zoom applies to everything drawn until restore; onScale moves the offsets so the
    // gesture focus stays in place.
    canvas.scale(scale, scale);
    // draw rotate dial
    matrix.reset();
    // With preTranslate then preRotate, the bitmap is turned about its own center first and then
    // moved to the offset.
    matrix.preTranslate(offsetX, offsetY);

    centerX = offsetX + dialBitmap.getWidth() / 2;
    centerY = offsetY + dialBitmap.getWidth() / 2;

    // When locked the dial follows the compass and rotationAngle is ignored.
    if (!locked) {
      matrix.preRotate(rotationAngle, imageSize / 2, imageSize / 2);
    } else {
      matrix.preRotate(-previousAzimuth, imageSize / 2, imageSize / 2);
    }

    canvas.drawBitmap(dialBitmap, matrix, paint);

    // draw cross
    canvas.drawLine(offsetX + dialBitmap.getWidth() / 2, -viewHeight, offsetX + dialBitmap.getWidth() / 2, viewHeight * 2, paint);
    canvas.drawLine(-viewHeight * 2, offsetY + dialBitmap.getWidth() / 2, viewHeight * 2, offsetY + dialBitmap.getWidth() / 2, paint);

    // draw compass
    matrix.reset();
    // Shifts by half the size difference so the compass shares the dial's center.
    matrix.preTranslate(
        -compassBitmap.getWidth() / 2 + imageSize / 2 + offsetX,
        -compassBitmap.getWidth() / 2 + imageSize / 2 + offsetY);
    matrix.preRotate(-previousAzimuth, compassBitmap.getWidth() / 2, compassBitmap.getWidth() / 2);
    // Tilt marker at the position onSensorChanged computed from the accelerometer.
    canvas.drawCircle(compassX, compassY, 20, paint);
    paint.setColor(Color.RED);
    canvas.drawBitmap(compassBitmap, matrix, null);
    canvas.restore();
  }

  /**
   * Stores azimuth as previousAzimuth for onDraw and requests a redraw; onSensorChanged calls it
   * while already holding this lock.
   */
  private synchronized void animateToAzimuth() {
    //Create animation from the previous azimuth to the current one:
    RotateAnimation rotateAnimation = new RotateAnimation(
        -previousAzimuth, -azimuth, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    previousAzimuth = azimuth;
    rotateAnimation.setDuration(500);
    rotateAnimation.setRepeatCount(0);
    rotateAnimation.setFillAfter(true);

    invalidate();
  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    synchronized (this) {
      if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
        //calculate the sensor data
        System.arraycopy(event.values, 0, acceleration, 0, event.values.length);
        acceleration[0] = acceleration[0] / SensorManager.GRAVITY_EARTH;
        acceleration[1] = acceleration[1] / SensorManager.GRAVITY_EARTH;

        // Example: compass width 200 and normalized x 0.5 put the marker about 20.4 px left of
        // centerX; x is negated, y is not.
        compassX = centerX + compassBitmap.getWidth() / 4.903325f * (-acceleration[0]);
        compassY = centerY + compassBitmap.getWidth() / 4.903325f * (acceleration[1]);

        final float alpha = 0.98f;

        // Each reading moves the estimate by 2%: from 0, a reading of 9.8 gives 0.196, so the
        // vectors settle over many events.
        gravity[0] = alpha * gravity[0] + (1 - alpha) * event.values[0];
        gravity[1] = alpha * gravity[1] + (1 - alpha) * event.values[1];
        gravity[2] = alpha * gravity[2] + (1 - alpha) * event.values[2];
      }

      if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
        //apply low-pass filter
        final float alpha = 0.98f;

        geomagnetic[0] = alpha * geomagnetic[0] + (1 - alpha) * event.values[0];
        geomagnetic[1] = alpha * geomagnetic[1] + (1 - alpha) * event.values[1];
        geomagnetic[2] = alpha * geomagnetic[2] + (1 - alpha) * event.values[2];
      }

      // Runs after either sensor's update with the latest filtered vectors; a false result, as in
      // free fall, leaves the azimuth as it was.
      boolean success = SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, gravity, geomagnetic);

      if (success) {
        SensorManager.getOrientation(rotationMatrix, orientation);
        azimuth = (float) Math.toDegrees(orientation[0]); // orientation
        // getOrientation gives radians in [-π, π]; this maps the degrees to [0, 360), e.g. -90 to
        // 270.
        azimuth = (azimuth + 360) % 360;
        animateToAzimuth();
      }
    }
  }

  /**
   * The view itself is the listener; unregisterSensors removes it from both sensors.
   */
  public final synchronized void registerSensors() {
    if (accelerometer != null) {
      sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    } else {
      System.out.println("null gsensor");
    }

    if (magnetometer != null) {
      sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME);
    }
  }

  public final void setScale(float scale) {
    // Read only by init, so it applies at the next size change or dial change.
    this.dialScale = scale;
  }

  public final synchronized void spin(int degrees) {
    // Target relative to the accumulated angle: degrees 90 with rotationAngle 30 gives 240, handed
    // to a RotateRunnable on a new thread.
    int toDegree = (int) (360 - degrees - rotationAngle);
    new Thread(new RotateRunnable(this, toDegree)).start();
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    // Uses imageSize from the previous init with integer halves: w 1080 and imageSize 800 give
    // 140; init then re-decodes and resets the zoom.
    offsetX = (w / 2) - (imageSize / 2);
    offsetY = (h / 2) - (imageSize / 2);
    viewHeight = h;
    init();
  }

  // Touch listener
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    //transfer for scale detector inside dial
    scaleDetector.onTouchEvent(event);
    //----------------------------------------------------------
    // For rotate use
    //----------------------------------------------------------
    int eventaction = event.getActionMasked();
    //when user first touches the screen we get x and y coordinate
    float x;
    float y;
    switch (eventaction) {
      case MotionEvent.ACTION_DOWN:
        // Only pointer index 0 drives rotation.
        touchStartAngle = angleAt(event.getX(0), event.getY(0));
        touching = true;
        invalidate();
        break;
      case MotionEvent.ACTION_POINTER_DOWN:
        // A second finger stops rotation for the rest of the gesture and hands it to the pan code
        // below.
        touching = false;
        break;
      case MotionEvent.ACTION_MOVE:
        invalidate();
        if (touching && !locked) {
          x = event.getX(0);
          y = event.getY(0);

          //calculate the angle between the center of the dial and contact point
          float angle = angleAt(x, y);
          // Crossing the 0/360 seam still draws right: a drag from 359° to 1° adds -358, which
          // looks the same as +2.
          float rotationAngle = angle - touchStartAngle;

          if (skipNextMove) {
            skipNextMove = false;
            rotationAngle = 0;
          }

          touchStartAngle = angle;
          this.rotationAngle += rotationAngle;
          if (this.rotationAngle < 0) {
            Math.abs((int) this.rotationAngle % 360);
          }
        }
        break;
      default:
        skipNextMove = true;
        break;
    }
    //----------------------------------------------------------
    // for scale and move inside dial
    //----------------------------------------------------------
    try {
      if (!touching) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
          // The first finger sets touching, so panning starts at the second, following the first.
          case MotionEvent.ACTION_POINTER_DOWN:
          case MotionEvent.ACTION_DOWN: {
            // Dividing by scale turns screen pixels into the unscaled canvas units the offsets
            // use.
            float dx = event.getX() / scale;
            float dy = event.getY() / scale;

            lastX = dx;
            lastY = dy;

            pointerId = event.getPointerId(0);
            break;
          }
          case MotionEvent.ACTION_MOVE: {
            // If the tracked finger is not in this event the index is -1 and getX throws, which
            // the catch below absorbs for that event.
            int pointerIndex = event.findPointerIndex(pointerId);

            float dx = event.getX(pointerIndex) / scale;
            float dy = event.getY(pointerIndex) / scale;

            if (!scaleDetector.isInProgress()) {

              // The dial moves half the finger travel: a 40 px drag at scale 2 is 20 units and
              // moves the offset by 10.
              float mdx = (dx - lastX) / 2.0f;
              float mdy = (dy - lastY) / 2.0f;

              offsetX = offsetX + mdx;
              offsetY = offsetY + mdy;
            }

            invalidate();

            // Updated even during a pinch, so panning resumes without a jump.
            lastX = dx;
            lastY = dy;
            break;
          }
          case MotionEvent.ACTION_UP: {
            pointerId = -1;
            break;
          }
          case MotionEvent.ACTION_POINTER_UP: {
            // Index of the lifted pointer; if it was the tracked one, tracking passes to index 1
            // or 0 and the reference point resets to that finger.
            int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >>
                MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            int pointerId = event.getPointerId(pointerIndex);
            if (pointerId == this.pointerId) {
              int toPointerIndex = pointerIndex == 0 ? 1 : 0;
              lastX = event.getX(toPointerIndex) / scale;
              lastY = event.getY(toPointerIndex) / scale;
              this.pointerId = event.getPointerId(toPointerIndex);
            }
            break;
          }
          case MotionEvent.ACTION_CANCEL: {
            pointerId = -1;
            break;
          }
        }
      }
    } catch (Exception e) {
    }

    // Always consumes the event, so later moves of the gesture keep arriving.
    return true;
  }

  public final synchronized void unregisterSensors() {
    sensorManager.unregisterListener(this);
    System.gc();
  }

  public final void setBgColor(int color) {
    this.bgColor = color;
  }

  public final float getRotationAngle() {
    // Folds the accumulated angle with integer truncation: -90 gives 90, 90 gives 270, and 0 gives
    // 360.
    if (rotationAngle < 0) {
      return Math.abs((int) rotationAngle % 360);
    } else {
      return 360 - (int) rotationAngle % 360;
    }
  }

  public final void loadDialFromFile(String picturePath) {
    try {
      // The finally block runs the decode and init even if recycle throws.
      dialBitmap.recycle();
      // -1 makes init take the decoded file bitmap instead of loading a resource.
      dialResId = -1;
    } finally {
      dialBitmap = fileBitmap = BitmapFactory.decodeFile(picturePath);
      // A file that is not a picture leaves the first dial.
      if (fileBitmap == null) dialResId = R.drawable.labanvn1;
      init();
    }
  }

  public final void setDialResource(int resId) {
    // init then decodes the new resource and redoes the sizing.
    dialBitmap.recycle();
    this.dialResId = resId;
    init();
  }

  public final void setLocked(boolean locked) {
    this.locked = locked;
  }

  public final int getAzimuth() {
    // Truncates toward zero, so 359.9 reads as 359.
    return (int) azimuth;
  }

  // for scale dial
  private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
      // Focus in screen pixels, kept for the whole pinch.
      pivotX = detector.getFocusX();
      pivotY = detector.getFocusY();
      return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
      float oldScale = scale;
      scale *= detector.getScaleFactor();
      // Don't let the object get too small or too large.
      scale = Math.max(0.2f, Math.min(scale, 5.0f));

      float prePivotX = offsetX + pivotX / oldScale;
      float prePivotY = offsetY + pivotY / oldScale;

      // Shifts the dial so the pinch focus stays in place. Example: pivotX 100 going from scale 1
      // to 2 gives dx 50, so offsetX drops by 50.
      float postPivotX = offsetX + pivotX / scale;
      float postPivotY = offsetY + pivotY / scale;

      // Adjust for the change in pivot
      float dx = prePivotX - postPivotX;
      float dy = prePivotY - postPivotY;

      offsetX -= dx;
      offsetY -= dy;

      invalidate();
      return true;
    }
  }
}
