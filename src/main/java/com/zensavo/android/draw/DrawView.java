package com.zensavo.android.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zensavo.android.tuvi.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import lunar.almanac.ConnectedDot;
import lunar.almanac.Dot;

/**
 * Touch drawing view that adds a dot on each touch-down and a segment joined to the last stroke on
 * each move. When a drag ends, it records the horizontal distance between its first move and its
 * end into a twelve-slot gaps array. Once twelve gaps are stored, onTouch stops taking touches and
 * onDraw stops painting strokes. getGaps returns the live array and clear resets everything.
 */
public final class DrawView extends View implements View.OnTouchListener {
	private int brushSize;
	private int colorIndex;
	private boolean moving;
	private float startX;
	private float endX;
	/**
	 * Counts the gaps recorded so far and is also the next index into gaps; the outer check in
	 * onTouch keeps it below 12 when writing.
	 */
	private int strokeCount;
	private Random random;

	private float[] gaps;

	public DrawView(final Context context) {
		super(context);
		strokes = new ArrayList();
		paint = new Paint();
		gaps = new float[12];
		initialize();
	}

	public DrawView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		strokes = new ArrayList();
		paint = new Paint();
		gaps = new float[12];
		initialize();
	}

	private void initialize() {
		colorIndex = 0;
		brushSize = 20;
		setFocusable(true);
		setFocusableInTouchMode(true);
		setOnTouchListener(this);
		paint.setAntiAlias(true);
	}

	public final void clear() {
		strokes.clear();
		// A fresh array is made rather than zeroing the old one, so an array got earlier from
		// getGaps keeps its values.
		gaps = new float[12];
		startX = 0;
		endX = 0;
		strokeCount = 0;
		invalidate();
	}

	public final float[] getGaps() {
		return gaps;
	}


	@Override public final boolean onTouch(final View v, final MotionEvent event) {
		if (strokeCount < 12) {
			// A negative index picks one of the eight colors below at random; indexes outside 0–7
			// give transparent.
			if (colorIndex < 0) {
				random = new Random();
				colorIndex = random.nextInt(8);
			}
			int color = Color.TRANSPARENT;
			if (colorIndex >= 0)
				switch (colorIndex) {
				case 0:
					color = Color.WHITE;
					break;
				case 1:
					color = Color.BLUE;
					break;
				case 2:
					color = Color.CYAN;
					break;
				case 3:
					color = Color.GREEN;
					break;
				case 4:
					color = Color.MAGENTA;
					break;
				case 5:
					color = Color.RED;
					break;
				case 6:
					color = Color.YELLOW;
					break;
				case 7:
					color = Color.BLACK;
					break;
				default:
					color = Color.TRANSPARENT;
					break;
			}
			Dot stroke;
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				if (!moving)
					startX = event.getX();
				moving = true;
				// A move needs at least one earlier stroke to join; the DOWN branch adds that
				// first dot.
				stroke = new ConnectedDot(event.getX(), event.getY(), color, strokes.get(strokes.size() - 1), brushSize);
			} else if (event.getAction() != MotionEvent.ACTION_DOWN) {
				// A tap with no MOVE set no startX for this touch, so it records no gap.
				if (!moving)
					return false;
				moving = false;
				endX = event.getX();
				// Any action other than DOWN or MOVE ends the drag and measures it. If AppUtils.max gives
				// 100, distances from 20 to 400 are recorded.
				final float distance = Math.abs(startX - endX);
				// A gap is recorded only if it is not too far from the value computed over the previous gaps
				if (AppUtils.max(gaps) <= 0
						|| (distance >= AppUtils.max(gaps) / 5.0f && distance <= 4.0f * AppUtils.max(gaps))) {
					gaps[strokeCount] = distance;
					++strokeCount;
					return false;
				}
				return false;
			} else {
				stroke = new Dot(event.getX(), event.getY(), color, brushSize);
			}
			strokes.add(stroke);
			invalidate();
			return true;
		}
		return false;
	}

	@Override public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// After twelve recorded gaps nothing is painted, so the canvas shows only what
		// super.onDraw draws.
		if (strokeCount < 12)
			for (Dot currentStroke : strokes)
				currentStroke.draw(canvas, paint);
	}

	private List<Dot> strokes;
	private Paint paint;
}
