package app.astrology.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.o1_2;

import app.animation.CurveInterpolator;
import app.compat.ResourceCompat;
import app.compat.resources.ColorLoader;
import app.compat.resources.DrawableLoader;
import app.stdlib.Intrinsics;
import app.viewcompat.ElevationCompat;
import app.viewcompat.ViewCompatState;

import com.zensavo.android.tuvi.R;

import java.util.WeakHashMap;

/**
 * Draws a coloured background and delete icon behind a swiped row, raises the dragged row's
 * elevation and works out auto-scroll while dragging.
 */
public abstract class SwipeToDeleteCallback {
    public static final CurveInterpolator DEFAULT_DRAG_INTERPOLATOR = new CurveInterpolator(1);
    public static final CurveInterpolator DEFAULT_SWIPE_INTERPOLATOR = new CurveInterpolator(2);

    public final ColorDrawable background;
    public final int backgroundColor;
    public final Context context;
    public final Drawable deleteIcon;
    public final int iconHeight;
    public final int iconWidth;
    public final Paint paint;
    /**
     * -1 means not loaded yet. computeDragScroll reads the dimension on first use and caches it.
     */
    public int maxDragScroll = -1;

    public SwipeToDeleteCallback(Context context) {
        this.context = context;
        Paint paint = new Paint();
        this.paint = paint;
        ColorDrawable colorDrawable = new ColorDrawable();
        this.background = colorDrawable;
        // The colour int -1 is 0xFFFFFFFF, opaque white.
        this.backgroundColor = -1;
        // CLEAR mode erases the pixels it covers instead of painting them.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        Object lock = ResourceCompat.LOCK;
        Drawable icon = DrawableLoader.getDrawable(context, R.drawable.ic_baseline_delete_24);
        this.deleteIcon = icon;
        Integer num = null;
        if (icon != null) {
            num = Integer.valueOf(icon.getIntrinsicWidth());
        }
        // A delete icon that fails to load fails this check, before its size is read.
        Intrinsics.checkNotNull(num);
        this.iconWidth = num.intValue();
        this.iconHeight = icon.getIntrinsicHeight();
    }

    /**
     * Restores the elevation saved during the drag and removes all translation.
     */
    public static void resetItemView(o1_2 viewHolder) {
        View view = viewHolder.a;
        Object tag = view.getTag(R.id.item_touch_helper_previous_elevation);
        if (tag instanceof Float) {
            float floatValue = ((Number) tag).floatValue();
            WeakHashMap weakHashMap = ViewCompatState.VIEWS;
            ElevationCompat.setElevation(view, floatValue);
        }
        // Clearing the tag lets setItemTranslation save a fresh elevation on the next active drag.
        view.setTag(R.id.item_touch_helper_previous_elevation, null);
        view.setTranslationX(0.0f);
        view.setTranslationY(0.0f);
    }

    public static void setItemTranslation(RecyclerView recyclerView, o1_2 viewHolder, float dX, float dY, boolean isCurrentlyActive) {
        View view = viewHolder.a;
        // Lift the active item above all its siblings, remembering its old elevation
        if (isCurrentlyActive && view.getTag(R.id.item_touch_helper_previous_elevation) == null) {
            WeakHashMap weakHashMap = ViewCompatState.VIEWS;
            Float previousElevation = ElevationCompat.getElevation(view);
            int childCount = recyclerView.getChildCount();
            float maxElevation = 0.0f;
            for (int index = 0; index < childCount; index++) {
                View childAt = recyclerView.getChildAt(index);
                if (childAt != view) {
                    WeakHashMap weakHashMap2 = ViewCompatState.VIEWS;
                    float elevation = ElevationCompat.getElevation(childAt);
                    if (elevation > maxElevation) {
                        maxElevation = elevation;
                    }
                }
            }
            // One above the highest sibling: siblings at 2 and 4 give 5.
            ElevationCompat.setElevation(view, maxElevation + 1.0f);
            view.setTag(R.id.item_touch_helper_previous_elevation, previousElevation);
        }
        view.setTranslationX(dX);
        view.setTranslationY(dY);
    }

    /**
     * Returns how many pixels to scroll this frame when a dragged item sticks outOfBounds pixels
     * past the edge. Speed grows with the overflow and with the time spent dragging.
     */
    public final int computeDragScroll(RecyclerView recyclerView, int viewSize, int outOfBounds, long elapsedMillis) {
        if (this.maxDragScroll == -1) {
            this.maxDragScroll = recyclerView.getResources().getDimensionPixelSize(R.dimen.item_touch_helper_max_drag_scroll_per_frame);
        }
        int maxScroll = this.maxDragScroll;
        int abs = Math.abs(outOfBounds);
        // The overflow ratio is capped at 1. For example, 50 px out of a 100 px view feeds 0.5 to
        // the curve, scaled by maxDragScroll and given the sign of the overflow.
        int cappedScroll = (int) (Math.signum(outOfBounds) * maxScroll * DEFAULT_SWIPE_INTERPOLATOR.getInterpolation(Math.min(1.0f, (abs * 1.0f) / viewSize)));
        // The time factor ramps up over 2000 ms: 500 ms gives 0.25, and anything past 2000 ms
        // gives 1.
        float min = elapsedMillis > 2000 ? 1.0f : ((float) elapsedMillis) / 2000;
        int interpolation = (int) (cappedScroll * DEFAULT_DRAG_INTERPOLATOR.getInterpolation(min));
        // Always scroll at least one pixel in the direction of the overflow
        if (interpolation == 0) {
            return outOfBounds > 0 ? 1 : -1;
        }
        return interpolation;
    }

    /**
     * Moves the row by dX/dY and draws the delete background and icon in the strip it uncovers.
     */
    public final void drawSwipeItem(Canvas canvas, RecyclerView recyclerView, o1_2 viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        int isIdle;
        Intrinsics.checkParameterNotNull("c", canvas);
        Intrinsics.checkParameterNotNull("recyclerView", recyclerView);
        Intrinsics.checkParameterNotNull("viewHolder", viewHolder);
        setItemTranslation(recyclerView, viewHolder, dX, dY, isCurrentlyActive);
        View view = viewHolder.a;
        Intrinsics.checkExpressionNotNull("itemView", view);
        int height = view.getHeight();
        // The row counts as idle only when it has no horizontal offset and is not being touched.
        if (!(dX == 0.0f) || isCurrentlyActive) {
            isIdle = 0;
        } else {
            isIdle = 1;
        }
        if (isIdle != 0) {
            canvas.drawRect(view.getRight() + dX, (float) view.getTop(), (float) view.getRight(), (float) view.getBottom(), this.paint);
            setItemTranslation(recyclerView, viewHolder, dX, dY, isCurrentlyActive);
            return;
        }
        ColorDrawable colorDrawable = this.background;
        colorDrawable.setColor(this.backgroundColor);
        // A leftward swipe has negative dX, so the strip runs from right + dX to right: right 1080
        // and dX -300 give 780 to 1080.
        colorDrawable.setBounds(view.getRight() + ((int) dX), view.getTop(), view.getRight(), view.getBottom());
        colorDrawable.draw(canvas);
        // Center the delete icon vertically, with the same margin from the right edge
        int top = view.getTop();
        int iconHeight = this.iconHeight;
        // The same margin is used above the icon and from the right edge. A 120 px row with a 48
        // px icon gives 36 px.
        int margin = (height - iconHeight) / 2;
        int iconTop = top + margin;
        int right = view.getRight() - margin;
        int iconWidth = this.iconWidth;
        int iconRight = view.getRight() - margin;
        int iconBottom = iconHeight + iconTop;
        Drawable drawable = this.deleteIcon;
        if (drawable != null) {
            drawable.setBounds(right - iconWidth, iconTop, iconRight, iconBottom);
        }
        if (drawable != null) {
            Object lock = ResourceCompat.LOCK;
            // The icon is tinted dark red on every draw.
            drawable.setTint(ColorLoader.getColor(this.context, android.R.color.holo_red_dark));
        }
        if (drawable != null) {
            drawable.draw(canvas);
        }
        setItemTranslation(recyclerView, viewHolder, dX, dY, isCurrentlyActive);
    }
}
