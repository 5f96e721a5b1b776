/*
 * Holds an immutable coloured point and draws it as a circle whose size comes from half of the
 * radius field.
 */
package lunar.almanac;

import android.graphics.Canvas;
import android.graphics.Paint;

public class Dot {

    public final float centerX;
    public final float centerY;
    public final int color;
    public final int radius;

    public Dot(float centerX, float centerY, int color, int radius) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.color = color;
        this.radius = radius;
    }

    public void draw(Canvas canvas, Paint paint) {
        paint.setColor(this.color);
        // Integer division rounds down, so a radius of 7 draws a circle of radius 3, and this draw
        // leaves the paint's stroke settings as they were.
        canvas.drawCircle(this.centerX, this.centerY, this.radius / 2, paint);
    }

    public String toString() {
        return this.centerX + ", " + this.centerY + ", " + this.color;
    }
}
