package app.dialog2;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/** A touch listener to handle touch events outside a concrete Dialog. */
public final class DialogTouchOutsideListener implements View.OnTouchListener {

  public final Dialog dialog;
  public final int insetLeft;
  public final int insetTop;
  public final int touchSlop;

  public DialogTouchOutsideListener(Dialog dialog, Rect insetBackgroundBounds) {
    this.dialog = dialog;
    this.insetLeft = insetBackgroundBounds.left;
    this.insetTop = insetBackgroundBounds.top;
    this.touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
  }

  @Override
  public boolean onTouch(View window, MotionEvent event) {
    View dialogContainer = window.findViewById(android.R.id.content);
    // The hit box is the content view's size shifted by the background's left and top insets. For
    // example, insets 24,80 with content at 0,0 sized 300x200 give x 24..324 and y 80..280.
    int left = insetLeft + dialogContainer.getLeft();
    int right = dialogContainer.getWidth() + left;
    int top = insetTop + dialogContainer.getTop();
    int bottom = dialogContainer.getHeight() + top;
    if (new RectF(left, top, right, bottom).contains(event.getX(), event.getY())) {
      // Touch event is within the bounds of the dialog, don't handle it here.
      return false;
    }
    // Forward a copy of the touch event to the dialog so that the dialog can decide how to handle it.
    MotionEvent clonedEvent = MotionEvent.obtain(event);
    // Only an UP becomes OUTSIDE. On P and later, other actions are forwarded unchanged.
    if (event.getAction() == MotionEvent.ACTION_UP) {
      clonedEvent.setAction(MotionEvent.ACTION_OUTSIDE);
    }
    // Below P this overrides the OUTSIDE set above: the copy is always a DOWN placed outside the
    // window.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
      clonedEvent.setAction(MotionEvent.ACTION_DOWN);
      // Place the event just beyond the touch slop, outside of the window.
      clonedEvent.setLocation(-(touchSlop + 1), -(touchSlop + 1));
    }
    window.performClick();
    return dialog.onTouchEvent(clonedEvent);
  }
}
