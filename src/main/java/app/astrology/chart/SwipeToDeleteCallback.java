/*
 * Serves as an ItemTouchHelper callback for RecyclerView rows. While a row is swiped, onChildDraw
 * paints a coloured strip and a tinted delete icon in the space the row leaves, and it moves the
 * row and lifts it above its siblings. clearView then restores the saved elevation and the
 * position. Subclasses supply what happens when a swipe finishes.
 */
package app.astrology.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zensavo.android.tuvi.R;

/**
 * Draws a coloured background and delete icon behind a swiped row, raises the dragged row's
 * elevation. Rows are swiped to the left.
 */
public abstract class SwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback {

    /**
     * One drawable is reused for every frame; only its colour and bounds change.
     */
    public final ColorDrawable background;
    public final int backgroundColor;
    public final Context context;
    public final Drawable deleteIcon;
    public final int iconHeight;
    public final int iconWidth;
    /**
     * The CLEAR transfer mode makes anything drawn with this paint erase pixels instead of
     * painting.
     */
    public final Paint paint;
    public SwipeToDeleteCallback(Context context) {
        // No drag directions and only the left swipe direction are enabled.
        super(0, ItemTouchHelper.LEFT);
        this.context = context;
        Paint paint = new Paint();
        this.paint = paint;
        ColorDrawable colorDrawable = new ColorDrawable();
        this.background = colorDrawable;
        this.backgroundColor = -1;
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        Drawable icon = ContextCompat.getDrawable(context, R.drawable.ic_baseline_delete_24);
        this.deleteIcon = icon;
        Integer num = null;
        if (icon != null) {
            num = Integer.valueOf(icon.getIntrinsicWidth());
        }
        // The icon's intrinsic size is kept so the icon is drawn at that size whatever the row
        // height.
        this.iconWidth = num.intValue();
        this.iconHeight = icon.getIntrinsicHeight();
    }

    /**
     * Runs when a gesture ends. It puts back the elevation saved under the tag and clears the tag
     * so the next gesture saves afresh. It also moves the row back to its resting position.
     */
    public static void resetItemView(RecyclerView.ViewHolder viewHolder) {
        View view = viewHolder.itemView;
        Object tag = view.getTag(R.id.item_touch_helper_previous_elevation);
        if (tag instanceof Float) {
            float floatValue = ((Number) tag).floatValue();
            ViewCompat.setElevation(view, floatValue);
        }
        view.setTag(R.id.item_touch_helper_previous_elevation, null);
        view.setTranslationX(0.0f);
        view.setTranslationY(0.0f);
    }

    /**
     * Moves the row by dX and dY. At the start of an active gesture it also raises the row one
     * unit above the highest sibling.
     */
    public static void setItemTranslation(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {
        View view = viewHolder.itemView;
        // Lift the active item above all its siblings, remembering its old elevation
        if (isCurrentlyActive && view.getTag(R.id.item_touch_helper_previous_elevation) == null) {
            Float previousElevation = ViewCompat.getElevation(view);
            int childCount = recyclerView.getChildCount();
            float maxElevation = 0.0f;
            for (int index = 0; index < childCount; index++) {
                View childAt = recyclerView.getChildAt(index);
                if (childAt != view) {
                    float elevation = ViewCompat.getElevation(childAt);
                    if (elevation > maxElevation) {
                        maxElevation = elevation;
                    }
                }
            }
            // Example: siblings at elevations 2 and 4 put the active row at 5.
            ViewCompat.setElevation(view, maxElevation + 1.0f);
            view.setTag(R.id.item_touch_helper_previous_elevation, previousElevation);
        }
        view.setTranslationX(dX);
        view.setTranslationY(dY);
    }

    public final void drawSwipeItem(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        int isIdle;
        setItemTranslation(recyclerView, viewHolder, dX, dY, isCurrentlyActive);
        View view = viewHolder.itemView;
        int height = view.getHeight();
        // The row counts as idle only when it has not moved and is not being touched.
        if (!(dX == 0.0f) || isCurrentlyActive) {
            isIdle = 0;
        } else {
            isIdle = 1;
        }
        if (isIdle != 0) {
            // In the idle case the strip between right + dX and right is erased with the clearing
            // paint, and no background or icon is drawn.
            canvas.drawRect(view.getRight() + dX, (float) view.getTop(), (float) view.getRight(), (float) view.getBottom(), this.paint);
            setItemTranslation(recyclerView, viewHolder, dX, dY, isCurrentlyActive);
            return;
        }
        ColorDrawable colorDrawable = this.background;
        colorDrawable.setColor(this.backgroundColor);
        // Left swipes give a negative dX, so the left bound moves into the row's area: right 1080
        // and dX -200 cover 880 to 1080.
        colorDrawable.setBounds(view.getRight() + ((int) dX), view.getTop(), view.getRight(), view.getBottom());
        colorDrawable.draw(canvas);
        // Center the delete icon vertically, with the same margin from the right edge
        int top = view.getTop();
        int iconHeight = this.iconHeight;
        // The same gap is used above the icon and from the right edge: row height 120 and icon
        // height 48 give a margin of 36, so the icon spans right-84 to right-36.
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
            // The tint is applied on every frame, just before each draw.
            drawable.setTint(ContextCompat.getColor(this.context, android.R.color.holo_red_dark));
        }
        if (drawable != null) {
            drawable.draw(canvas);
        }
        setItemTranslation(recyclerView, viewHolder, dX, dY, isCurrentlyActive);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Rows are only swiped, never dragged.
        return false;
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Replaces the default drawing with the custom background and icon, and does the row
        // movement itself.
        drawSwipeItem(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        resetItemView(viewHolder);
    }
}
