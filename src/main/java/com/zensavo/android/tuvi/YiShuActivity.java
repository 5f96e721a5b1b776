/*
 * Lists the chapters of YiShuBook, filters them as the search box changes, and opens a tapped
 * chapter in ChapterContent with its title, an .htm address and the unlock flag. A menu item
 * switches to other-book mode by loading a book list through BookLoader and bookListHandler;
 * leaving that mode restarts the activity. A drawing dialog built in onCreate holds a DrawView
 * whose search and confirm buttons go to listener classes. onResume decodes the background once
 * and signals uiHandler, adds a banner when the ads key is invalid, and onStart shows a what's-new
 * hint keyed to the version code.
 */
package com.zensavo.android.tuvi;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.zensavo.android.task.BookLoader;
import com.zensavo.android.device.AdConfig;
import com.zensavo.android.device.Device;
import com.zensavo.android.draw.DrawView;
import com.zensavo.android.tuvi.data.YiShuBook;
import com.zensavo.android.tuvi.util.AppUtils;
import com.zensavo.android.tuvi.util.CodeValidator;
import com.zensavo.android.widget.ChapterAdapter;
import com.zensavo.android.widget.InternetDialog;

import java.util.ArrayList;
import java.util.Arrays;

@SuppressLint("DefaultLocale")
public class YiShuActivity extends AppCompatActivity 
	implements TextWatcher, View.OnClickListener , AdapterView.OnItemClickListener {
	
	String[] chapterTitles;
	ChapterAdapter chapterAdapter;
	/**
	 * Titles currently shown, in the adapter's row order, so onItemClick can map a row position
	 * back to its title.
	 */
	ArrayList filteredChapters;
	EditText searchBox;
	private ImageButton searchButton;
    /**
     * From the lj key code; it gates chapters mentioning "phong" and is passed on as REG.
     */
    private boolean unlocked;
	Dialog drawDialog;
    private AdView adView;
    BitmapDrawable background;
	Menu optionsMenu;
	private BookLoader bookLoader;
    View chapterLayout;
    /** If current book is not Yi Shu */
	boolean otherBookMode = false;
	
	@SuppressLint("NewApi")
    private final Handler uiHandler = new UiHandler(this);
	
	@SuppressLint("HandlerLeak")
	private Handler bookListHandler = new BookListHandler(this);
	
	/**
	 * Finishing and relaunching the same intent resets otherBookMode and the chapter list to a
	 * fresh start.
	 */
	final void restart() {
		 Intent intent = getIntent();
		 finish();
		 startActivity(intent);
	}
	
	/**
	 * Decodes the bitmap only on the first call, at 80% of the screen, e.g. 1080x1920 gives
	 * 864x1536; it signals uiHandler with message 0 on every call.
	 */
	private synchronized void loadBackground() {
		if(this.background == null) {
			Resources res = getResources();
			int w = (int) (Device.getScreenSize().width/1.25f), h = (int) (Device.getScreenSize().height/1.25f);
			background = new BitmapDrawable(res,
				AppUtils.decodeSampledBitmap(res, R.drawable.bg_book2, w, h));
		}
		uiHandler.sendEmptyMessage(0);
	}

	// Switches to the other book list, or back to Yi Shu by restarting.
	void toggleOtherBook() {
		// The flag flips first, so the item's title changes only on entering the mode, while
		// leaving it restarts the activity.
		otherBookMode = !otherBookMode;
		MenuItem item = optionsMenu.findItem(R.id.menu_other_book);
		if(otherBookMode) {
			item.setTitle(R.string.fengshuibook);
			setTitle(getString(R.string.otherbook));
		} else {
			restart();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}

	@Override
	public void onClick(View v) {
	
		// Only the search button is registered with this listener, so a click always opens the
		// drawing dialog.
		drawDialog.show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_chaps);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		chapterTitles = YiShuBook.chapters;
		searchButton = (ImageButton) findViewById(R.id.searchBtn);
		searchButton.setVisibility(View.VISIBLE);
		searchButton.setOnClickListener(this);
		searchBox = (EditText) findViewById(R.id.searchbox);
		searchBox.addTextChangedListener(this);
		ListView lvBooks = (ListView) findViewById(R.id.list_chapters);
		chapterAdapter = new ChapterAdapter(this, chapterTitles, true);
		lvBooks.setAdapter(chapterAdapter);
		// Starts as the full list, matching the adapter's initial rows.
		filteredChapters = new ArrayList();
		filteredChapters.addAll(Arrays.asList(chapterTitles));
		lvBooks.setOnItemClickListener(this);
		this.unlocked = CodeValidator.isValid(getResources().getString(R.string.key_code_lj));
        // The dialog is built once and reused; its buttons get this activity plus the DrawView and
        // the result view.
        this.drawDialog = InternetDialog.createDrawDialog(this, "");
        final DrawView drawView = (DrawView) this.drawDialog.findViewById(R.id.drawview);
		final TextView resultView = (TextView) this.drawDialog.findViewById(R.id.patternResult);
		this.drawDialog.findViewById(R.id.dialog_button_search).setOnClickListener(new DrawSearchClickListener(this, resultView, drawView));
		this.drawDialog.findViewById(R.id.dialog_button_possitive).setOnClickListener(new DrawPositiveListener(this, drawView));
        this.chapterLayout = findViewById(R.id.book_chap_layout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.yishu, menu);
		this.optionsMenu = menu;
		return true;
	}
	
	@Override
	protected void onDestroy() {
		// Recycles the decoded background bitmap so its memory is released when the activity ends.
		background.getBitmap().recycle();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		String chapterTitle = (String) filteredChapters.get(position);
		if(!otherBookMode) {
			// Case-insensitive check: while locked, any title containing "phong" shows a reward
			// toast instead of opening.
			if(!unlocked && chapterTitle.toLowerCase().contains("phong")) {
				AppUtils.showToast(this.getLayoutInflater(), R.string.fenshui_reward, Toast.LENGTH_LONG, 2);
			} else {
				Intent i = new Intent(getApplicationContext(), ChapterContent.class);
				i.putExtra("TIT", chapterTitle);
				// The file name comes from YiShuBook.fileName for the tapped title.
				i.putExtra("BOOK", "https://dl.dropboxusercontent.com/u/12345678/KD/" + YiShuBook.fileName((String) filteredChapters.get(position)) + ".htm");
				i.putExtra("REG", unlocked);
				startActivity(i);
			}
		} else {
			 Intent i = new Intent(getApplicationContext(), ChapterContent.class);
			 i.putExtra("TIT", chapterTitle);
			 // In other-book mode the book's place in the whole list is its file number.
			 i.putExtra("BOOK", "https://dl.dropboxusercontent.com/u/12345678/tv/books/lld/" + Arrays.asList(chapterTitles).indexOf(chapterTitle) + ".htm");
			 i.putExtra("REG", unlocked);
			 startActivity(i);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
            case R.id.menu_other_book:
                    // Outside the mode, the book list is fetched and bookListHandler receives the
                    // result; inside it, the menu restarts the activity.
                    if(!otherBookMode){
                        bookLoader = new BookLoader(this, this.bookListHandler);
                        bookLoader.execute("https://dl.dropboxusercontent.com/u/12345678/tv/books/books.xml");
                    }
                    else
                        restart();
                    break;
            case R.id.menu_draw:
                // Guards against showing a dialog that is already visible.
                if(!this.drawDialog.isShowing())
                    this.drawDialog.show();
            break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Dismisses the loader's progress dialog so it is not left attached to a window that is
		// going away.
		if(bookLoader != null && bookLoader.progressDialog.isShowing())
			bookLoader.progressDialog.dismiss();
	}
	
	@Override
	protected void onResume() {
		loadBackground();
		if(!CodeValidator.isValid(getResources().getString(R.string.key_code_ads))) {
			// The AdView is created and attached only once, then given a new request on every
			// resume.
			if(this.adView == null) {
				this.adView = new AdView(this);
				this.adView.setAdSize(AdSize.BANNER);
				this.adView.setAdUnitId(AdConfig.getBannerId());
				((ViewGroup) findViewById(R.id.adViewHolder)).addView(adView);
			}
			this.adView.loadAd(new AdRequest.Builder().build());
		}
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		try {
			int version = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
			final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
			// With default 1, a first run on versionCode 1 shows no hint; any other stored value
			// that differs from the current version shows it.
			if(preferences.getInt("hint_yishu", 1) != version) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setPositiveButton(R.string.ok_button, new HintPositiveListener(this, preferences, version));
				builder.setMessage(R.string.ve_hint)
						.setTitle(R.string.whatsnew)
						.setIcon(R.drawable.paint_brush)
						.show();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		super.onStart();
	}
	
	@SuppressLint("DefaultLocale")
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Rebuilds the list from all titles on each change, reading the whole box text; an empty
		// query matches every title, because contains("") is true.
		filteredChapters.clear();
		for(String t : chapterTitles) {
			if(t.toLowerCase().contains(searchBox.getText().toString().toLowerCase()))
				filteredChapters.add(t);
		}
		// The adapter gets an array copy of the filtered titles, in the same order as
		// filteredChapters.
		chapterAdapter.update((String[])filteredChapters.toArray(new String[filteredChapters.size()]));
	}

	/**
	 * Alternates on each focus change: true slides the search button right by its width, false
	 * slides it back, each over 1.8 s, holding the end position.
	 */
	private boolean slideState;
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if(slideState) {
			TranslateAnimation ta = new TranslateAnimation(0, searchButton.getWidth(), 0, 0);
			ta.setDuration(1800);
			ta.setFillAfter(true);
			searchButton.startAnimation(ta);
		} else {
			TranslateAnimation ta = new TranslateAnimation(searchButton.getWidth(), 0, 0, 0);
			ta.setDuration(1800);
			ta.setFillAfter(true);
			searchButton.startAnimation(ta);
		}
		slideState = !slideState;
		super.onWindowFocusChanged(hasFocus);
	}
}
