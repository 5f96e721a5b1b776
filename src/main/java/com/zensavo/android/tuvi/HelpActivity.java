/*
 * Shows a book's chapter list and chapter text, with the book taken from the BOOK intent extra or
 * a help-book fallback. On large landscape screens the chapter list and a content viewer sit side
 * by side, and a tap loads the text straight from the database into the viewer. Otherwise the
 * viewer fragment is hidden and a tap opens ChapterContent. The background bitmap is decoded on
 * each resume and dropped on each pause.
 */
package com.zensavo.android.tuvi;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zensavo.android.device.Device;
import database.DatabaseHelper;
import com.zensavo.android.tuvi.model.ScreenSize;
import com.zensavo.android.tuvi.util.AppUtils;
import com.zensavo.android.widget.BookChapterFragment;
import com.zensavo.android.widget.BookContentFragment;

public class HelpActivity extends AppCompatActivity implements AdapterView.OnItemClickListener
{
	/**
	 * True only on a large screen that is in landscape. It decides in onItemClick whether a tap
	 * fills the viewer or opens a new activity.
	 */
	private boolean twoPane;
	
	/**
	 * Book key passed to the list fragment, ChapterContent and DatabaseHelper.getContent.
	 */
	private String bookName;
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Ends the activity explicitly after the default back handling.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The lock is requested before twoPane is computed, so a large screen can still report
		// portrait on the first create.
		if (Device.isLargeScreen())
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // large screens are locked in landscape
		twoPane = Device.isLargeScreen() && Device.isLandscape();
		
		// With no extras at all, getExtras() is null and the NullPointerException selects the help
		// book.
		try {bookName = getIntent().getExtras().getString("BOOK");}
		catch (NullPointerException e) {
			bookName = "Book_HELP";
		}
		
		// The list fragment reads BOOK while the layout inflates: the fallback must be there first.
		getIntent().putExtra("BOOK", bookName);
		setContentView(R.layout.book_fragment_layout);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        
		FragmentManager fm = getSupportFragmentManager();
		
		// In single pane only the list stays visible, and chapters open in their own activity.
		if (!twoPane)
			fm.findFragmentById(R.id.chapter_viewer_frag).getView().setVisibility(View.GONE);
		
		fm.findFragmentById (R.id.chapter_list_frag).getActivity().getIntent().getExtras()
			.putString("BOOK", bookName);
		
		((ListView) fm.findFragmentById(R.id.chapter_list_frag).getView().findViewById(R.id.list_chapters))
								.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// position indexes filteredChapters, the list as currently shown.
		if (!twoPane){
			// Single pane: ChapterContent receives the chapter title as TIT and the book as BOOK.
			Intent intent = new Intent(getApplicationContext(), ChapterContent.class);
			intent.putExtra("TIT", (String) ((BookChapterFragment) getSupportFragmentManager().findFragmentById(R.id.chapter_list_frag))
										.filteredChapters.get(position));
			intent.putExtra("BOOK", bookName);
			startActivity(intent);
		} else {
			// Two pane: a helper is opened for each tap and closed once the text has been handed
			// to the viewer.
			DatabaseHelper db = new DatabaseHelper(this);
			((BookContentFragment) getSupportFragmentManager().findFragmentById(R.id.chapter_viewer_frag))
						.loadContent(db.getContent(bookName, (String) ((BookChapterFragment) getSupportFragmentManager().findFragmentById(R.id.chapter_list_frag))
									.filteredChapters.get(position)));
			db.close();
		}
	}


	@Override
	protected void onPause() {
		// Dropping the background on pause releases the bitmap. onResume decodes a fresh one.
		findViewById(R.id.book_layout).setBackgroundDrawable(null);
		super.onPause();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		Resources res = getResources();
		ScreenSize screen = Device.getScreenSize();
		// setBackground exists only from API 16, so older releases use the deprecated setter. For
		// example, a 1200x1920 screen asks for a bitmap sampled near 800x1280, which is the screen
		// divided by 1.5.
		if (android.os.Build.VERSION.SDK_INT < 16) {
			findViewById(R.id.book_layout).setBackgroundDrawable(
					new BitmapDrawable(res, AppUtils.decodeSampledBitmap(res, R.drawable.bg_book2, 
							(int) (screen.width/1.5), (int) (screen.height/1.5))).getCurrent());
			System.gc();
		} else {
			findViewById(R.id.book_layout).setBackground(
					new BitmapDrawable(res, AppUtils.decodeSampledBitmap(res, R.drawable.bg_book2, 
							(int) (screen.width/1.5), (int) (screen.height/1.5))).getCurrent());
			System.gc();
		}
	}
		
}
