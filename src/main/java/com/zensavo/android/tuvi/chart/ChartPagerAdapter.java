/*
 * Backs a ViewPager with one zoomable TouchImageView per file path. The pager calls getCount for
 * the page total, instantiateItem to build a page's view from its file and attach it, and
 * destroyItem to detach it. isViewFromObject matches a view to the key instantiateItem returned.
 */
package com.zensavo.android.tuvi.chart;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.ortiz.touchview.TouchImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The older interactive viewer's pages: one zoomable image for each page file ChartCalculator
 * drew (page 0 the whole chart, then the 12 palaces from Mệnh).
 */
public class ChartPagerAdapter extends PagerAdapter {
	private final Context context;
	private final String[] pagePaths;

	public ChartPagerAdapter(Context context, String[] pagePaths) {
		this.context = context;
		this.pagePaths = pagePaths;
	}

	@Override
	public int getCount() {
		return pagePaths.length;
	}

	@NonNull
	@Override
	public Object instantiateItem(@NonNull ViewGroup container, int position) {
		TouchImageView page = new TouchImageView(context);
		// If the file can't be read, the error is printed and the blank view is still added, so
		// the page count stays the same.
		try (InputStream in = new FileInputStream(pagePaths[position])) {
			page.setImageBitmap(BitmapFactory.decodeStream(in));
		} catch (IOException e) {
			e.printStackTrace();
		}
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object page) {
		container.removeView((View) page);
	}

	@Override
	public boolean isViewFromObject(@NonNull View view, @NonNull Object page) {
		// The key is the view itself, so identity decides the match.
		return view == page;
	}
}
