package com.zensavo.android.widget;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/** Clears a ClearableEditText when a touch ends on its clear icon; other touches go on as usual. */
public class ClearTouchListener implements View.OnTouchListener {
	private final ClearableEditText editText;

	public ClearTouchListener(ClearableEditText editText) {
		this.editText = editText;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Drawable icon = editText.getCompoundDrawables()[2];
		if (icon == null || event.getX() < editText.getWidth() - editText.getPaddingRight() - icon.getBounds().width()) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			editText.setText("");
		}
		return true;
	}
}
