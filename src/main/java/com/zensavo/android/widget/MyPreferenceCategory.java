/*
 * A preference category header whose title is drawn in holo_blue_dark with an icon on its left.
 * The icon comes from the android:icon attribute, which only the two- and three-argument
 * constructors read. The other constructors keep 0, and no icon is drawn for them.
 */
package com.zensavo.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zensavo.android.tuvi.R;

public class MyPreferenceCategory extends PreferenceCategory {
	
	private int iconResId = 0;
	
	public MyPreferenceCategory(Context context) {
        super(context);
    }

    public MyPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
        readIconAttribute(attrs);
    }

    public MyPreferenceCategory(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        readIconAttribute(attrs);
    }

    @SuppressLint("NewApi")
	public MyPreferenceCategory(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    
    private void readIconAttribute(AttributeSet attrs) {
    	// Returns 0 when the attribute is missing or is not a resource reference.
    	iconResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "icon", 0);
    }

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		
		TextView titleView = (TextView) view.findViewById(android.R.id.title);
		titleView.setTextColor(view.getContext().getResources().getColor(R.color.holo_blue_dark));
		// A resource id of 0 leaves the left side empty.
		titleView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
	}
}
