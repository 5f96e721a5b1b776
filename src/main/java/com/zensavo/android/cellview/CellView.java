/*
 * Custom view that draws two text labels in one cell: a grey bold label at the top left and a blue
 * bold-italic label at the bottom right, each sized to a share of the view. onDraw uses one static
 * Paint and Rect for both labels. It fits each label with fitTextSize, scales the size by
 * textScale, then measures the real bounds to place it. The setters store the new text or color
 * and call invalidate so the cell is drawn again.
 */
package com.zensavo.android.cellview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class CellView extends View {
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public CellView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public CellView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public CellView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CellView(Context context) {
		super(context);
	}

	/**
	 * These are static, so every CellView shares one paint, one size pair and one bounds Rect, and
	 * textScale applies to all of them; onDraw resets the paint before each label.
	 */
	private static Paint paint = new Paint();
	private static int viewWidth;
	private static int viewHeight;
	private static Rect textBounds = new Rect();
	public static float textScale = 0.8f;

	// Largest text size at which the text fits into the given box, measured at size 48
	private static float fitTextSize(Paint paint, float width, float height, String text) {
		// Padding one-character text to two characters gives single and double digits the same
		// size.
		if (text.length() < 2)
			text = "0" + text;
		paint.setTextSize(48);
		paint.getTextBounds(text, 0, text.length(), textBounds);

		// For example, bounds of 60×34 at size 48 in a 100×40 box give min(48·40/34, 48·100/60) =
		// min(56.5, 80) = 56.5, so height limits the size.
		return Math.min(48.0f * height / textBounds.height(), 48.0f * width / textBounds.width());
	}

	private String bottomText = "01";
	private String topText = "01";
	private int topColor = Color.argb(160, 160, 160, 160);
	private int bottomColor = Color.rgb(0x10, 0x80, 0xf4);

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		viewWidth = getWidth();
		viewHeight = getHeight();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Width is read from getWidth only while it is still 0; height is read on every draw.
		if (viewWidth == 0)
			viewWidth = getWidth();
		viewHeight = getHeight();

		paint.reset();
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		paint.setColor(topColor);
		// The top label's box is half the width by 2/5 of the height, and its baseline sits half
		// the text height below the 30% line, which centres the text there; for a height of 100
		// the box is 40 high and centred at y 30.
		paint.setTextSize(textScale * fitTextSize(paint, viewWidth / 2, viewHeight * 2 / 5, topText));
		paint.getTextBounds(topText, 0, topText.length(), textBounds);
		canvas.drawText(topText, viewWidth / 8, viewHeight * 3 / 10 + textBounds.height() / 2, paint);

		paint.reset();
		paint.setAntiAlias(true);
		paint.setColor(bottomColor);
		paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC));
		// The bottom label's box is 2/3 of the width by 3/10 of the height; its right edge lands
		// at 7/8 of the width and its baseline at 8/9 of the height.
		paint.setTextSize(textScale * fitTextSize(paint, viewWidth * 2 / 3, viewHeight * 3 / 10, bottomText));
		paint.getTextBounds(bottomText, 0, bottomText.length(), textBounds);
		canvas.drawText(bottomText, viewWidth * 7 / 8 - textBounds.width(), viewHeight * 8 / 9, paint);
	}

	public final void setBottomColor(final int bottomColor) {
		this.bottomColor = bottomColor;
		invalidate();
	}

	public final void setText(final String topText, final String bottomText) {
		this.topText = topText;
		this.bottomText = bottomText;
		invalidate();
	}

	public final void setTopColor(final int topColor) {
		this.topColor = topColor;
		invalidate();
	}
}
