/*
 * Draws a circular compass dial centred in the view and sized to 95% of half its shorter side. It
 * draws an optional border ring, then ticks every degreesStep degrees clockwise from the top, with
 * longer ticks and degree numbers at multiples of 30. It can also draw every other name from the
 * full_orientation array, spread evenly round the dial. Each setter stores its value and calls
 * invalidate so that the next onDraw uses it.
 */
package com.evlaza.compass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zensavo.android.tuvi.R;

/**
 * The dial a compass needle turns over: an optional border circle, a tick every degreesStep
 * degrees with the degree written every 30 degrees, and optionally the four main direction names.
 */
public final class CompassSkeleton extends View {
    /**
     * One Paint is shared by every part of onDraw, so each part sets its style, colour and stroke
     * before drawing, because settings carry over from the part before.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int degreesColor = 0xFF000000;
    private boolean showOrientationLabel;
    private boolean showBorder;
    private int borderColor = 0xFF000000;
    /**
     * The default of 15 gives 24 ticks, 12 of which (0, 30, …, 330) are labelled.
     */
    private int degreesStep = 15;
    private int orientationLabelsColor = 0xFF000000;

    public CompassSkeleton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getDegreesColor() {
        return degreesColor;
    }

    public void setDegreesColor(int value) {
        degreesColor = value;
        invalidate();
    }

    public boolean getShowOrientationLabel() {
        return showOrientationLabel;
    }

    public void setShowOrientationLabel(boolean value) {
        showOrientationLabel = value;
        invalidate();
    }

    public boolean getShowBorder() {
        return showBorder;
    }

    public void setShowBorder(boolean value) {
        showBorder = value;
        invalidate();
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int value) {
        borderColor = value;
        invalidate();
    }

    public int getDegreesStep() {
        return degreesStep;
    }

    public void setDegreesStep(int value) {
        // A step of zero would keep the tick loop in onDraw at 0 forever, and a negative step
        // would drive it downward, so only positive steps are accepted.
        if (value <= 0) {
            throw new IllegalArgumentException("degreesStep must be positive: " + value);
        }
        degreesStep = value;
        invalidate();
    }

    public int getOrientationLabelsColor() {
        return orientationLabelsColor;
    }

    public void setOrientationLabelsColor(int value) {
        orientationLabelsColor = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // For example, a 400×300 view gives cx 200, cy 150, a radius of 142.5 and a text size of
        // 14.25.
        float radius = Math.min(cx, cy) * 0.95f;
        float textSize = radius / 10f;
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        if (showBorder) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(radius / 50f);
            paint.setColor(borderColor);
            canvas.drawCircle(cx, cy, radius, paint);
        }
        // Ticks are drawn half as thick as the border.
        paint.setStrokeWidth(radius / 100f);
        for (int degree = 0; degree < 360; degree += degreesStep) {
            // Only the multiples of 30 that the step reaches get labels: a step of 15 labels every
            // 30°, but a step of 45 labels only 0, 90, 180 and 270.
            boolean labelled = degree % 30 == 0;
            paint.setColor(degreesColor);
            paint.setStyle(Paint.Style.STROKE);
            // Rotating the canvas about the centre lets each tick be drawn straight down from the
            // top of the circle; restore undoes the turn before the next degree.
            canvas.save();
            canvas.rotate(degree, cx, cy);
            // Labelled ticks run from the rim inward to 90% of the radius, and others to 95%.
            canvas.drawLine(cx, cy - radius, cx, cy - radius * (labelled ? 0.9f : 0.95f), paint);
            if (labelled) {
                paint.setStyle(Paint.Style.FILL);
                // The number sits one text size inside the long tick's inner end, on the rotated
                // axis, so it turns with its tick.
                canvas.drawText(String.valueOf(degree), cx, cy - radius * 0.9f + textSize, paint);
            }
            canvas.restore();
        }
        if (showOrientationLabel) {
            String[] names = getResources().getStringArray(R.array.full_orientation);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(orientationLabelsColor);
            paint.setTextSize(textSize * 1.5f);
            for (int i = 0; i < names.length; i += 2) {
                canvas.save();
                // Each drawn name turns by i/length of a full circle, so with eight names, indices
                // 0, 2, 4 and 6 land at 0°, 90°, 180° and 270°.
                canvas.rotate(i * 360f / names.length, cx, cy);
                canvas.drawText(names[i], cx, cy - radius * 0.55f, paint);
                canvas.restore();
            }
        }
    }
}
