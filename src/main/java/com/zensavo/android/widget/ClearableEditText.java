/*
 * An EditText that shows the system clear icon at its right edge and passes its touches to a
 * ClearTouchListener built with this view. Each constructor runs initClearButton after the
 * superclass constructor.
 */
package com.zensavo.android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;

public class ClearableEditText extends EditText {

	public ClearableEditText(Context context) {
		super(context);
		initClearButton();
	}

	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initClearButton();
	}

	public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initClearButton();
	}

	public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initClearButton();
	}

	private void initClearButton() {
		Drawable drawable = getResources().getDrawable(
				android.R.drawable.ic_menu_close_clear_cancel);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set here to its
		// intrinsic size. Without bounds the icon would not appear.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		setCompoundDrawables(null, null, drawable, null);
		
		ClearTouchListener listener = new ClearTouchListener(this);
		setOnTouchListener(listener);
	}

}
