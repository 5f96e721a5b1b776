/*
 * Collects finger strokes on a canvas and reads them as a hexagram. Each drag adds linked dots
 * that onDraw paints, and each release stores the stroke's horizontal width in pattern, up to 12
 * strokes; after that, painting and touch handling stop. From the fourth accepted stroke on, each
 * new stroke triggers decoding when a listener is set. The widths become long or short lines, six
 * lines are mapped through HexagramLines to a hexagram number, and the matching name is stored and
 * shown in a TextView. clear, run on gaining focus, resets points, widths and count, and sizes the
 * stroke from the view height.
 */
package com.zensavo.android.tuvi.util;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zensavo.android.tuvi.R;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.regex.Pattern;

import hexagram.HexagramLines;

import holder.StateHolder;

import app.ui.UnlockListenerImpl;

import lunar.almanac.UnlockListener;
import lunar.almanac.ConnectedDot;
import lunar.almanac.Dot;

public final class DrawView extends View {

    public Paint paint = new Paint();
    /**
     * Every dot of every stroke in touch order; each ConnectedDot links to the dot before it.
     */
    public List<Dot> points = new ArrayList<>();
    /**
     * True from the first move of a stroke until its release; startX is taken when it turns true.
     */
    public boolean drawing;
    /**
     * Accepted strokes so far, which is also the next free slot in pattern; 12 fills it.
     */
    public int strokeCount;

    /**
     * Stays 15 until clear replaces it with a height-based value.
     */
    public int strokeWidth = 15;
    public UnlockListener enoughStrokeListener;
    /**
     * Horizontal width of each accepted stroke. Unfilled slots stay 0, which the decoder reads as
     * short lines.
     */
    public float[] pattern = new float[12];
    public float startX;

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Once 12 strokes are stored, the dots are no longer painted.
        if (strokeCount < 12) {
            for (Dot dot : points) {
                dot.draw(canvas, paint);
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // After 12 strokes, touches go to the default View handling.
        if (strokeCount >= 12) {
            return super.onTouchEvent(event);
        }

        boolean dragging = event != null && event.getAction() == MotionEvent.ACTION_MOVE;
        Dot newPoint;
        if (dragging) {
            if (!drawing) {
                startX = event.getX();
            }
            drawing = true;
            // The new dot links to the last stored point, so a move needs an earlier point; the
            // ACTION_DOWN branch normally supplies it.
            newPoint = new ConnectedDot(event.getX(), event.getY(), getColor(), points.get(points.size() - 1), strokeWidth);
        } else if (event == null || event.getAction() != MotionEvent.ACTION_DOWN) {
            // A press and release with no move between them is no stroke: no width is recorded.
            if (!drawing) {
                return false;
            }
            drawing = false;
            Float endX = event != null ? event.getX() : null;
            float endX2 = endX;
            // Only horizontal extent counts: a stroke from x 100 to x 40 has width 60, whatever
            // its vertical travel.
            float width = Math.abs(startX - endX2);
            float[] strokes = pattern;
            if (strokes.length == 0) {
                throw new NoSuchElementException();
            }
            // maxWidth is 0 until a stroke is stored, so the first stroke always passes the
            // filter.
            float maxWidth = strokes[0];
            IntIterator strokeIterator = new IntRange(1, strokes.length - 1).iterator();
            while (strokeIterator.hasNext()) {
                maxWidth = Math.max(maxWidth, strokes[strokeIterator.nextInt()]);
            }
            // Ignore strokes far shorter or longer than the longest one so far.
            if (maxWidth > 0) {
                // With a longest stroke of 100, only widths from 20 to 400 are kept; a rejected
                // stroke leaves strokeCount unchanged.
                if (width < maxWidth / 5 || width > maxWidth * 4) {
                    return false;
                }
            }
            pattern[strokeCount++] = width;
            // Decoding runs on each accepted stroke from the 4th to the 12th.
            if (4 <= strokeCount && strokeCount < 13) {
                UnlockListener listener = enoughStrokeListener;
                if (listener != null) {
                    // True when the last recorded dot lies lower on screen than the first, since y
                    // grows downward.
                    boolean start = CollectionsKt.first(points).centerY < CollectionsKt.last(points).centerY;
                    ((UnlockListenerImpl) listener).$prefs.getClass();
                    float[] pattern = this.pattern;
                    Float max2;
                    if ((pattern.length == 0)) {
                        max2 = null;
                    } else {
                        max2 = pattern[0];
                        IntIterator iterator = new IntRange(1, pattern.length - 1).iterator();
                        while (iterator.hasNext()) {
                            int index = iterator.nextInt();
                            max2 = Math.max(max2, pattern[index]);
                        }
                    }
                    float max = max2;
                    Float min;
                    if ((pattern.length == 0)) {
                        min = null;
                    } else {
                        min = pattern[0];
                        IntIterator iterator = new IntRange(1, pattern.length - 1).iterator();
                        while (iterator.hasNext()) {
                            int index = iterator.nextInt();
                            min = Math.min(min, pattern[index]);
                        }
                    }
                    float min2 = min;
                    // A zero minimum means at least one slot is 0, as unfilled slots are. When no
                    // slot is 0, decoding is skipped and statusNumber stays 2.
                    boolean isBinary = min2 == 0;
                    int statusNumber = 2;
                    if (isBinary) {
                        int[] values = new int[pattern.length];
                        int[] numbers = new int[6];
                        // Long strokes count as 1, short ones as 0.
                        for (int i = 0; i < values.length; i++) {
                            // With a longest width of 100, a width of 50 gives 0 and 80 gives 1;
                            // empty slots give 0.
                            values[i] = pattern[i] < max * 3 / 5 ? 0 : 1;
                        }
                        // count is the number of lines made so far. numbers starts as six zeros,
                        // so lines never reached remain 0.
                        int count = 0;
                        // For values 1,0,0,1 the lines start 1,0,1: the pair of short strokes
                        // yields a single 0 line.
                        for (int i = 0; i < values.length; i++) {
                            if (values[i] == 1) {
                                numbers[count++] = 1;
                            } else {
                                // A short stroke consumes the following stroke as well.
                                i++;
                                numbers[count++] = 0;
                            }
                            if (count == 6) {
                                break;
                            }
                        }
                        // The six lines are reversed when the drawing ended higher than it began,
                        // flipping their order to match the drawing direction.
                        if (!start) {
                            for (int i = 0, j = 6 - 1; i < 3; i++, j--) {
                                int temp = numbers[i];
                                numbers[i] = numbers[j];
                                numbers[j] = temp;
                            }
                        }
                        ArrayList<String> array = new ArrayList<>(6);
                        for (int number : numbers) {
                            array.add(String.valueOf(number));
                        }
                        String[] arrayNum = array.toArray(new String[0]);
                        // Lines are joined in reverse order.
                        String stringNum = "";
                        for (String elem : arrayNum) {
                            stringNum = elem.trim() + stringNum;
                        }
                        if (StringsKt.contains(stringNum, "|", false) || StringsKt.contains(stringNum, ":", false)) {
                            stringNum = HexagramLines.HEX_CODE[ArraysKt.indexOf(HexagramLines.patterns, stringNum)];
                        } else {
                            // Digits become line glyphs, 1 to "|" and 0 to ":". For example,
                            // "110100" becomes "||:|::". The glyph string's position in
                            // patterns selects the HEX_CODE entry.
                            Pattern compile = Pattern.compile("1");
                            String replaceAll = compile.matcher(stringNum).replaceAll("\\|");
                            Pattern compile2 = Pattern.compile("0");
                            String replaceAll2 = compile2.matcher(replaceAll).replaceAll("\\:");
                            stringNum = HexagramLines.HEX_CODE[ArraysKt.indexOf(HexagramLines.patterns, replaceAll2)];
                        }
                        // The hexagram number is the code's 1-based position in HEX_CODE.
                        statusNumber = ArraysKt.indexOf(HexagramLines.HEX_CODE, stringNum) + 1;
                    }
                    Integer status = statusNumber;

                    Context activity = ((UnlockListenerImpl) listener).$activity;
                    String[] hexNames = activity.getResources().getStringArray(R.array.hexagrams);
                    UnlockListenerImpl state = (UnlockListenerImpl) listener;
                    // status is 1-based and hexNames is 0-based, hence the minus one.
                    Integer index = status != null ? status - 1 : null;
                    StateHolder features = state.$features;
                    features.value = hexNames[index];
                    // The name view is read from a StateHolder and may be unassigned; then only
                    // features.value is updated.
                    TextView view = (TextView) state.$name.value;
                    boolean assigned = view != null;
                    if (assigned) {
                        view.setText(activity.getString(R.string.hexagram_found, status.toString(), features.value));
                    }
                }
            }
            // Release returns false, while down and move return true so the rest of the gesture
            // keeps arriving.
            return false;
        } else {
            newPoint = new Dot(event.getX(), event.getY(), getColor(), strokeWidth);
        }

        points.add(newPoint);
        // Schedules onDraw so the new dot appears.
        postInvalidate();
        return true;
    }

    @Override
    public final void onFocusChanged(boolean gainFocus, int direction, Rect previous) {
        super.onFocusChanged(gainFocus, direction, previous);
        if (gainFocus) {
            // Gaining focus starts a fresh drawing.
            clear();
        }
    }

    public final void clear() {
        points.clear();
        pattern = new float[12];
        strokeCount = 0;

        startX = 0;
        // getHeight is 0 before layout, which gives a width of 0; a view 540 px high gets a 30 px
        // stroke.
        strokeWidth = getHeight() / 18;
        Paint paint = getPaint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(paint.getColor());

        postInvalidate();
    }

    /**
     * The decoder casts this listener to UnlockListenerImpl, so it must be of that type.
     */
    public final void setOnEnoughStroke(UnlockListener listener) {
        enoughStrokeListener = listener;
    }

    public final float[] getPattern() {
        return pattern;
    }

    public final List<Dot> getPoints() {
        return points;
    }

    /**
     * Being focusable in touch mode lets the view take focus, which runs clear through
     * onFocusChanged.
     */
    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    private final int getColor() {
        return Color.GRAY;
    }

    public final Paint getPaint() {
        return paint;
    }

    public final void setPaint(Paint paint) {
        this.paint = paint;
    }

    public final void setPoints(List<Dot> list) {
        points = list;
    }
}
