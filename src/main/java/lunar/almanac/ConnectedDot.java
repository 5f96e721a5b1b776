/*
 * Draws a dot tied to another dot: draw strokes a line from this center to the neighbour's center,
 * using the radius as the stroke width, then fills a circle over this end.
 */
package lunar.almanac;

import android.graphics.Canvas;
import android.graphics.Paint;

public final class ConnectedDot extends Dot {

    public final Dot neighbour;

    public ConnectedDot(float centerX, float centerY, int color, Dot neighbour, int radius) {
        super(centerX, centerY, color, radius);
        this.neighbour = neighbour;
    }

    @Override
    public final void draw(Canvas canvas, Paint paint) {
        paint.setColor(this.color);
        int size = this.radius;
        paint.setStrokeWidth(size);
        paint.setAntiAlias(true);
        Dot dot = this.neighbour;
        canvas.drawLine(this.centerX, this.centerY, dot.centerX, dot.centerY, paint);
        // The integer division rounds down, so a radius of 5 draws a circle of radius 2, narrower
        // than the line when the radius is odd.
        canvas.drawCircle(this.centerX, this.centerY, size / 2, paint);
    }

    @Override
    public final String toString() {
        // The neighbour's own toString goes inside N[...], so a chain of connected dots prints
        // nested.
        StringBuilder sb = new StringBuilder();
        sb.append(this.centerX);
        sb.append(", ");
        sb.append(this.centerY);
        sb.append(", ");
        sb.append(this.color);
        sb.append("; N[");
        sb.append(this.neighbour);
        sb.append(']');
        return sb.toString();
    }
}
