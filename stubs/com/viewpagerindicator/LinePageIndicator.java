// Stand-in for ViewPagerIndicator's LinePageIndicator (the library is served only as an apklib,
// which this build cannot use): one short line per page of the ViewPager, the current one marked.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The lines split the full width equally; unlike the library, it reads no attributes and ignores
 * touches.
 */
public class LinePageIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;

    public LinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * A pager with no adapter is accepted and draws nothing, where the library throws
     * IllegalStateException.
     */
    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (16 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null || viewPager.getAdapter().getCount() == 0) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        float slot = getWidth() / (float) count;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == viewPager.getCurrentItem() ? Color.rgb(0xFF, 0xC1, 0x07) : Color.rgb(0x9E, 0x9E, 0x9E));
            canvas.drawLine(i * slot + slot / 5, y, (i + 1) * slot - slot / 5, y, paint);
        }
    }
}
