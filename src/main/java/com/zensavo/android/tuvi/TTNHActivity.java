/*
 * Lists chapter titles from the TTNH table, filters them as the user types and opens the chosen
 * entry in ChapterContent. A menu item switches the list to the SaoTuVi table, and switching back
 * restarts the activity. Outside SaoTuVi mode, unregistered users may open only titles starting
 * with "B" while the search box is empty. When neither the TTNH code nor the ads code validates, a
 * banner ad is added on about half of the creates. onResume sets a freshly decoded background and
 * onPause clears it.
 */
package com.zensavo.android.tuvi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.zensavo.android.device.AdConfig;
import com.zensavo.android.device.Device;
import database.DatabaseHelper;
import com.zensavo.android.tuvi.util.CodeValidator;
import com.zensavo.android.tuvi.model.ScreenSize;
import com.zensavo.android.widget.ChapterAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class TTNHActivity extends AppCompatActivity implements TextWatcher, AdapterView.OnItemClickListener {
    /**
     * Full list for the current book; onTextChanged filters from it, so it must be replaced
     * whenever the book changes.
     */
    private String[] titles;
    private EditText searchBox;
    private ChapterAdapter adapter;
    /**
     * The titles currently shown, in the adapter's order; onItemClick reads it by list position,
     * so it must change together with the adapter.
     */
    private ArrayList filteredTitles;
    /**
     * Set once in onCreate from the TTNH code and passed on to ChapterContent as "REG".
     */
    private boolean registered;
    private AdView adView;
    /**
     * Kept from onCreateOptionsMenu so the toggle item can be renamed.
     */
    private Menu menu;
    private boolean saoTuViMode = false;

    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_chaps);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // Database
        DatabaseHelper db = new DatabaseHelper(this);
        // The array is sized from the cursor count, so each row fills one slot in table order.
        Cursor c = db.getReadableDatabase().rawQuery("SELECT tit FROM TTNH", null);

        titles = new String[c.getCount()];

        int i = 0;
        while (c.moveToNext()) {
            titles[i] = c.getString(0);
            i++;
        }
        c.close();
        db.close();

        searchBox = (EditText) findViewById(R.id.searchbox);
        searchBox.addTextChangedListener(this);

        ListView chapTitles = (ListView) findViewById(R.id.list_chapters);

        adapter = new ChapterAdapter(this, titles);
        chapTitles.setAdapter(adapter);

        filteredTitles = new ArrayList();
        filteredTitles.addAll(Arrays.asList(titles));

        chapTitles.setOnItemClickListener(this);

        registered = CodeValidator.isValid(getResources().getString(R.string.key_code_ttnh));

        if (!registered && !CodeValidator.isValid(getResources().getString(R.string.key_code_ads))) {

            // A coin flip decides whether the banner is created, so it appears on roughly half of
            // the creates.
            boolean isRandom = new Random().nextBoolean();

            if (isRandom) {
                ViewGroup vg = (ViewGroup) findViewById(R.id.adViewHolder);

                if (adView == null) {
                    adView = new AdView(this);
                    adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                    adView.setAdUnitId(AdConfig.getAdUnitId());
                    vg.addView(adView);
                }

                adView.loadAd(new AdRequest.Builder().build());
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_book_chaps, menu);
        this.menu = menu;
        return true;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Example: with an empty search box, an unregistered user can open "Bai 1" but gets the
        // not-registered toast for "Chuong 2". Typing any filter text blocks even titles starting
        // with "B".
        if (saoTuViMode || registered
                || (((String) filteredTitles.get(position)).startsWith("B") && searchBox.getText().length() == 0)) {
            Intent intent = new Intent(getApplicationContext(), ChapterContent.class);
            intent.putExtra("TIT", (String) filteredTitles.get(position));

            if (saoTuViMode) {
                intent.putExtra("BOOK", "SaoTuVi");
            } else
                intent.putExtra("BOOK", "TTNH");
            intent.putExtra("REG", registered);
            TTNHActivity.this.startActivity(intent);
        } else {
            com.zensavo.android.tuvi.util.AppUtils.showToast(getLayoutInflater(), R.string.book_not_reg, 0, 2);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
        case R.id.menu_book_tv:
            // Turning the mode on relabels the item and the screen title. Turning it off finishes
            // and restarts this activity with its original intent, so onCreate rebuilds the TTNH
            // list.
            saoTuViMode = !saoTuViMode;
            MenuItem mBookChange = menu.findItem(R.id.menu_book_tv);
            if (saoTuViMode) {
                mBookChange.setTitle(R.string.menu_book_CT);
                setTitle(getString(R.string.menu_book_tv));
            } else {
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            }

            DatabaseHelper db = new DatabaseHelper(this);
            Cursor c = db.getReadableDatabase().rawQuery("SELECT saoName FROM SaoTuVi", null);

            titles = new String[c.getCount()];

            int i = 0;
            while (c.moveToNext()) {
                titles[i] = c.getString(0);
                i++;
            }
            c.close();
            db.close();

            // The filtered list and a new adapter are both reset to the full new list, so click
            // positions match what is shown.
            filteredTitles.clear();
            filteredTitles.addAll(Arrays.asList(titles));

            adapter = new ChapterAdapter(this, titles);
            ListView chapTitles = (ListView) findViewById(R.id.list_chapters);
            chapTitles.setAdapter(adapter);
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onPause() {
        // The background is dropped while paused; onResume decodes a new one each time the screen
        // returns.
        findViewById(R.id.book_chap_layout).setBackgroundDrawable(null);
        super.onPause();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {
        // The background is decoded at the screen size divided by 1.25 (720x1280 gives 576x1024).
        // setBackground exists only from API 16, so older versions use the deprecated setter.
        ScreenSize dimension = Device.getScreenSize();
        Resources r = getResources();
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            findViewById(R.id.book_chap_layout).setBackgroundDrawable(
                    new BitmapDrawable(r, com.zensavo.android.tuvi.util.AppUtils.decodeSampledBitmap(r, R.drawable.bg_book2,
                            (int) (dimension.width / 1.25f), (int) (dimension.height / 1.25f))).getCurrent());
        } else {
            findViewById(R.id.book_chap_layout).setBackground(
                    new BitmapDrawable(r, com.zensavo.android.tuvi.util.AppUtils.decodeSampledBitmap(r, R.drawable.bg_book2,
                            (int) (dimension.width / 1.25f), (int) (dimension.height / 1.25f))).getCurrent());
        }
        super.onResume();
    }

    @SuppressLint("DefaultLocale")
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The filter is rebuilt from titles on every change, using a case-insensitive substring
        // match in the default locale. An empty box matches every title, and typing "sao" keeps
        // both "Sao Tu Vi" and "SAO".
        filteredTitles.clear();
        for (String title : titles) {
            if (title.toLowerCase().contains(searchBox.getText().toString().toLowerCase()))
                filteredTitles.add(title);
        }

        // The adapter gets an array in the same order as filteredTitles, so positions in
        // onItemClick line up with the shown rows.
        adapter.setItems((String[]) filteredTitles.toArray(new String[filteredTitles.size()]));
    }
}
