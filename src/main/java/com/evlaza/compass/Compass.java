/*
 * Compass widget that turns accelerometer and magnetometer readings into a heading, rotates a
 * needle image to match and writes the heading as degrees and a direction name. The constructor
 * inflates the layout and reads the styling attributes. Each sensor event goes to onSensorChanged,
 * which caches the latest array from that sensor, derives the azimuth, updates the listener's text
 * views and then calls rotateNeedle. While the animating flag is set, the text update and the
 * needle rotation are both skipped, so a running rotation finishes before the next one starts.
 */
package com.evlaza.compass;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zensavo.android.tuvi.R;

import compasslib.CompassListener;
import compasslib.NeedleAnimationListener;

import compassview.CompassViewHolder;

public final class Compass extends RelativeLayout implements SensorEventListener {
   /**
    * Latest accelerometer values, replaced by the event's own array on each accelerometer event;
    * the nine zeros only serve until the first event arrives.
    */
   public float[] mGravity = new float[9];
   public float[] mGeomagnetic = new float[9];
   /**
    * Heading in degrees, -180 to 180 as taken from SensorManager.getOrientation; rotateNeedle
    * negates it.
    */
   public float azimut;
   public RotateAnimation needleAnimation;
   public SensorManager sensorManager;
   public ImageView needleImage;
   /**
    * While true, rotateNeedle does nothing and onSensorChanged leaves the text views unchanged.
    */
   public boolean animating;
   /**
    * Start angle of the next needle rotation, in degrees.
    */
   public float lastAngle;
   public boolean showBorder;
   public int borderColor;
   public int textColor;
   public boolean showDirection;
   public int orientationLabelsColor;
   public int sampleCount;
   public int degreesStep;
   public Drawable needleDrawable;
   public CompassListener listener;

   public Compass(Context context, AttributeSet attrs) {
      super(context, attrs);
      // Zero-degree rotation pivoting on the view's centre, so the field is never null before the
      // first sensor update.
      this.needleAnimation = new RotateAnimation(0.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
      LayoutInflater.from(context).inflate(R.layout.compass_layout, this, true);
      // Attributes the layout omits fall back to the defaults below: no border and no labels,
      // black colours and a 15 degree step.
      TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Compass, 0, 0);

      try {
         this.showBorder = typedArray.getBoolean(R.styleable.Compass_compass_show_border, false);
         this.borderColor = typedArray.getColor(R.styleable.Compass_compass_border_color, Color.BLACK);
         this.textColor = typedArray.getColor(R.styleable.Compass_compass_degrees_color, Color.BLACK);
         this.showDirection = typedArray.getBoolean(R.styleable.Compass_compass_show_orientation_labels, false);
         this.orientationLabelsColor = typedArray.getColor(R.styleable.Compass_compass_orientation_labels_color, Color.BLACK);
         this.degreesStep = typedArray.getInt(R.styleable.Compass_compass_degrees_step, 15);
         this.needleDrawable = typedArray.getDrawable(R.styleable.Compass_compass_needle);
      } finally {
         // The typed array is recycled even if reading an attribute throws.
         typedArray.recycle();
      }

   }

   // Keeps the view square, using the smaller of the two measure specs.
   @Override
   public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      if (widthMeasureSpec < heightMeasureSpec) {
         super.onMeasure(widthMeasureSpec, widthMeasureSpec);
      } else {
         super.onMeasure(heightMeasureSpec, heightMeasureSpec);
      }

   }

   /**
    * Only one listener is kept, and a new call replaces the previous one.
    */
   public final void setListener(CompassListener listener) {
      this.listener = listener;
   }

   public final float getAzimut() {
      return this.azimut;
   }

   public final void setAzimut(float value) {
      this.azimut = value;
   }

   public final float[] getMGravity() {
      return this.mGravity;
   }

   public final void setMGravity(float[] value) {
      Intrinsics.checkNotNullParameter(value, "<set-?>");
      this.mGravity = value;
   }

   public final float[] getMGeomagnetic() {
      return this.mGeomagnetic;
   }

   public final void setMGeomagnetic(float[] value) {
      Intrinsics.checkNotNullParameter(value, "<set-?>");
      this.mGeomagnetic = value;
   }

   public final boolean getAnimating() {
      return this.animating;
   }

   public final void setAnimating(boolean value) {
      this.animating = value;
   }

   /**
    * Animates the needle from lastAngle to minus the azimuth over one second, and fillAfter keeps
    * it at the end angle once the animation is over. For example, an azimuth of 90 makes the
    * target angle -90. The angle goes to NeedleAnimationListener together with this view. No
    * animation is started while needleImage is null.
    */
   public final void rotateNeedle() {
      if (!this.animating) {
         float angle = -this.azimut;
         this.needleAnimation = new RotateAnimation(this.lastAngle, angle, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
         this.needleAnimation.setAnimationListener(new NeedleAnimationListener(this, angle));
         this.needleAnimation.setDuration(1000L);
         this.needleAnimation.setFillAfter(true);
         if (this.needleImage != null) {
            this.needleImage.startAnimation(this.needleAnimation);
         }

         this.getDirectionName(this.lastAngle);
      }

   }

   // Maps an angle in degrees to one of the eight direction names.
   public final String getDirectionName(float azimut) {
      float fullCircle = 360;
      // Folds -180..180 into 0..360, then shifts by half a sector (22.5) and buckets by 45. For
      // example -90 gives 270, then 292.5/45 = 6. 340 gives 362.5/45 = 8, which % 8 wraps to 0.
      // The array needs at least 8 entries.
      String direction = this.getContext().getResources().getStringArray(R.array.full_orientation)[(int) (((azimut + fullCircle) % fullCircle + 22.5) / 45) % 8];
      Intrinsics.checkNotNullExpressionValue(direction, "get(...)");
      return direction;
   }

   @Override
   public final void onAccuracyChanged(Sensor sensor, int accuracy) {
   }

   @Override
   public final void onSensorChanged(SensorEvent event) {
      Intrinsics.checkNotNullParameter(event, "event");
      CompassListener ls = this.listener;
      // The event's values array is stored as is.
      if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
         float[] values = event.values;
         Intrinsics.checkNotNullExpressionValue(values, "values");
         this.mGravity = values;
      }

      if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
         float[] values = event.values;
         Intrinsics.checkNotNullExpressionValue(values, "values");
         this.mGeomagnetic = values;
      }

      // getRotationMatrix returns false when it cannot build a matrix, for example in free fall.
      // azimut then keeps its previous value, but rotateNeedle still runs.
      try {
         float[] temp = new float[9];
         float[] inclination = new float[9];
         if (SensorManager.getRotationMatrix(temp, inclination, this.mGravity, this.mGeomagnetic)) {
            float[] orientation = new float[3];
            SensorManager.getOrientation(temp, orientation);
            // orientation[0] is the azimuth in radians, -π to π, so the result lies between -180
            // and 180 degrees.
            this.azimut = (float)Math.toDegrees(orientation[0]);
            CompassListener currentListener = this.listener;
            if (currentListener != null && !this.animating && currentListener != null) {
               String direction = this.getDirectionName(this.azimut);
               CompassViewHolder holder = (CompassViewHolder) currentListener;
               // Shifts the shown degrees into 0 to 359: an azimuth of -90.4 gives 269.6, which
               // the cast truncates to 269.
               String d = holder.fragment.getString(R.string.degree, (int) ((this.azimut + 360) % 360));
               holder.degreeView.setText(d);
               holder.directionView.setText(direction);
            }
         }

         this.rotateNeedle();
      } catch (Exception e) {
         // An exception during the update is only printed, so it does not propagate into the
         // sensor dispatch.
         e.printStackTrace();
      }

   }

   /**
    * Does nothing while needleImage is null.
    */
   public final void setNeedleImage(Drawable needleDrawable) {
      if (this.needleImage != null) {
         this.needleImage.setImageDrawable(needleDrawable);
      }
   }


}
