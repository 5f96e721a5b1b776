/*
 * Chart screen that computes its content on a background ChartStepRunnable, shows it in a
 * ViewPager2 and offers notes and analysis from the options menu. onCreate lays out the toolbar,
 * starts the compute thread and begins loading a rewarded ad and an interstitial ad, whose
 * callbacks hold this activity. The activity also keeps a lock with a condition, twelve bitmap
 * slots that onDestroy recycles, and a main-looper handler. The note action reads the static
 * lastDetail on every page, so that chart must be set before the action is used.
 */
package com.zensavo.android.tuvi.ui.astrology;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.zensavo.android.tuvi.R;
import com.zensavo.android.tuvi.ui.book.ItemDetailActivity;
import app.astrology.chart.ChartDialogClickListener;
import app.astrology.chart.InterstitialLoadCallback;
import app.astrology.chart.RewardedLoadCallback;
import app.book.BookType;
import app.melvaro.AnalysisType;

import app.astrology.chart.ChartStepRunnable;
import app.astrology.chart.DialogDismissListener;
import app.shared.MessageHandler;
import app.melvaro.Palace;
import app.melvaro.TuViChart;
import app.ui.NoteDialogHandler;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import holder.StateHolder;

import lunar.almanac.LunarAlmanac;

import notes.NoteDialog;

import common.NoteLoader;
import messages.Snackbars;

import person.HistoryEntry;

import names.CanChiNames;

import prefs.Prefs;

public final class LSTVActivity extends AppCompatActivity {
   public final String TAG = "LSTVActivity";
   public final InterstitialLoadCallback interstitialCallback = new InterstitialLoadCallback(this);
   public final RewardedLoadCallback rewardCallback = new RewardedLoadCallback(this);
   public InterstitialAd interstitialAd;
   public RewardedAd rewardedAd;
   /**
    * condition is created from this lock, so a thread must hold the lock to await or signal it.
    */
   public final ReentrantLock lock = new ReentrantLock();
   public final Condition condition;
   public int nextBitmapIndex;
   /**
    * Twelve bitmap slots; onDestroy recycles any slot that is not null.
    */
   public final Bitmap[] bitmaps = new Bitmap[12];
   public final MessageHandler handler;
   public ProgressBar progressBar;
   /**
    * The analysis picked from the analyze menu, which openAnalyzer opens.
    */
   public AnalysisType option;
   public ViewPager2 viewPager;
   /**
    * The page the pager opens on. The snapshots of the palace pages start at page 1 and end back on
    * page 0, so the overview is made once all palace images exist.
    */
   public int currentPage = 1;
   public boolean hasFocus;
   /**
    * Static, so it outlives any one activity instance; the note action reads its palaces,
    * startIndex and birth.
    */
   public static TuViChart lastDetail;
   public final ChartDialogClickListener earnPointsListener;

   public LSTVActivity() {
      this.condition = this.lock.newCondition();
      this.nextBitmapIndex = 1;
      Looper mainLooper = Looper.getMainLooper();
      // Bound to the main looper, so messages posted from worker threads are handled on the UI
      // thread.
      this.handler = new MessageHandler(this, mainLooper, 4);
      this.earnPointsListener = new ChartDialogClickListener(this, 1);
   }

   @Override
   public final void onBackPressed() {
      ViewPager2 pager = this.viewPager;
      // Back steps one page towards the overview first, and leaves from page 0.
      if (pager == null || pager.getCurrentItem() == 0) {
         super.onBackPressed();
      } else {
         pager.setCurrentItem(pager.getCurrentItem() - 1);
      }
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      try {
         // A failure here is only printed, so the screen still opens.
         Snackbars.setup(this);
      } catch (Exception e) {
         e.printStackTrace();
      }

      this.setContentView(R.layout.activity_purple_astro);
      this.setSupportActionBar((Toolbar)this.findViewById(R.id.toolbar));
      ActionBar actionBar = this.getSupportActionBar();
      if (actionBar != null) {
         actionBar.setDisplayHomeAsUpEnabled(true);
      }

      // The chart is computed on its own thread rather than the UI thread.
      Thread computeThread = new Thread(new ChartStepRunnable(this, 0));
      computeThread.start();
      View progressView = this.findViewById(R.id.progress_circular);
      this.progressBar = (ProgressBar)progressView;

      // Both ads load asynchronously, and their results go to rewardCallback and
      // interstitialCallback.
      String adUnitId = this.getString(R.string.ads_reward);
      RewardedAd.load(this, adUnitId, new AdRequest.Builder().build(), this.rewardCallback);
      adUnitId = this.getString(R.string.ads_interstitial);
      InterstitialAd.load(this, adUnitId, new AdRequest.Builder().build(), this.interstitialCallback);

   }

   @Override
   public final boolean onCreateOptionsMenu(Menu menu) {
      this.getMenuInflater().inflate(R.menu.astro_detail_menu, menu);
      MenuItem noteItem;
      if (menu != null) {
         noteItem = menu.findItem(R.id.action_note);
      } else {
         noteItem = null;
      }

      if (noteItem != null) {
         // The note action is visible only when Prefs.isPremium is true at the time the menu is
         // built.
         noteItem.setVisible(Prefs.isPremium());
      }

      return super.onCreateOptionsMenu(menu);
   }

   @Override
   public final void onDestroy() {
      super.onDestroy();
      // Runs after super.onDestroy; each filled slot is recycled and empty ones are skipped.
      Bitmap[] bitmapArray = this.bitmaps;
      int i = 0;

      for(int count = this.bitmaps.length; i < count; ++i) {
         Bitmap it = bitmapArray[i];
         if (it != null) {
            it.recycle();
         }
      }

   }

   @Override
   public final boolean onOptionsItemSelected(MenuItem item) {
      int itemId = item.getItemId();
      String palaceName = null;
      if (itemId == android.R.id.home) {
         // Up leaves the screen at once, unlike hardware Back, which first steps back through the
         // pages.
         super.onBackPressed();
      } else if (itemId == R.id.action_note) {
         ViewPager2 pager = this.viewPager;

         // Page 0 is the overview; later pages map to palaces starting at the chart's start index.
         if (pager.getCurrentItem() > 0) {
            Palace[] palaces = lastDetail.palaces;
            if (palaces != null) {
               ViewPager2 currentPager = this.viewPager;

               int startIndex = lastDetail.startIndex;
               // Page n maps to palace (n - 1 + startIndex) % 12; for example, page 3 with
               // startIndex 10 gives (2 + 10) % 12 = 0, and page 1 always gives startIndex itself.
               Palace palace = palaces[(currentPager.getCurrentItem() - 1 + startIndex) % 12];
               // palaceName stays null when the palaces array or this slot is missing.
               if (palace != null) {
                  palaceName = Palace.NAMES[palace.index];
               }
            }
         } else {
            palaceName = this.getString(R.string.overall);
         }

         ViewPager2 notePager = this.viewPager;

         int currentItem = notePager.getCurrentItem();
         // lastDetail is read here on every page, including page 0.
         HistoryEntry person = lastDetail.birth;
         StateHolder noteState = new StateHolder();
         NoteDialog dialog = new NoteDialog(this);
         dialog.setContentView(dialog.getLayoutInflater().inflate(R.layout.take_note_layout, null));
         Looper mainLooper = Looper.getMainLooper();
         NoteDialogHandler handler = new NoteDialogHandler(dialog, noteState, currentItem, palaceName, this, mainLooper);
         // NoteLoader runs on its own thread with the shared StateHolder and the main-looper
         // handler, which also receives the dialog, the page and the palace name.
         Thread loadThread = new Thread(new NoteLoader(noteState, this, person, handler, 2));
         loadThread.start();
         View closeButton = dialog.findViewById(R.id.close_button);
         if (closeButton != null) {
            // The close button, when the layout has one, only dismisses the dialog.
            closeButton.setOnClickListener(view -> dialog.dismiss());
         }
      } else if (itemId == R.id.analyze) {
         String[] zodiacNames = this.getResources().getStringArray(R.array.zodiac);
         String[] options = this.getResources().getStringArray(R.array.anal_options);
         ArrayList<String> labels = new ArrayList<>(options.length);

         // Fills the year, can chi and zodiac placeholders of each option.
         for (String it : options) {
            // For each option, yyyy becomes the current year, CANCHI the chart's year stem and
            // branch names joined by a space, CHICHI the branch name alone, and ZZZZ the zodiac
            // name at the lunar month index.
            int year = LocalDate.now().getYear();
            it = it.replace("yyyy", String.valueOf(year));
            TuViChart chart = Prefs.getChart();
            String label = it.replace("CANCHI", CanChiNames.CAN[chart.yearStem] + " " + CanChiNames.CHI[chart.yearBranch]);
            int yearBranch = Prefs.getChart().yearBranch;
            label = label.replace("CHICHI", CanChiNames.CHI[yearBranch]);
            // zodiacNames needs an entry for every index that getLunarMonthIndex can return.
            int zodiacIndex = LunarAlmanac.getLunarMonthIndex(Prefs.getChart().createCalculator());
            String zodiacName = zodiacNames[zodiacIndex];
            label = label.replace("ZZZZ", zodiacName);
            Locale locale = Locale.getDefault();
            // Upper-casing uses the device's default locale, so the result follows that locale's
            // casing rules.
            String upperLabel = label.toUpperCase(locale);
            labels.add(upperLabel);
         }

         String[] labelArray = labels.toArray(new String[0]);
         MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
         ChartDialogClickListener clickListener = new ChartDialogClickListener(this, 0);
         // Item clicks go to a ChartDialogClickListener holding this activity; cancel gets a
         // DialogDismissListener.
         builder.setItems(labelArray, clickListener);
         builder.setTitle(R.string.select_ana_options);
         builder.setNegativeButton(android.R.string.cancel, new DialogDismissListener(1));
         Dialog dialog = builder.create();
         WindowManager.LayoutParams layoutParams = null;
         Window window = dialog.getWindow();
         if (window != null) {
            layoutParams = window.getAttributes();
         }

         if (layoutParams != null) {
            // Sets how strongly the screen behind the dialog is dimmed: 0.6 on a scale from 0 to
            // 1.
            layoutParams.dimAmount = 0.6F;
         }

         dialog.show();
      }

      // Every item counts as handled, including items not matched above.
      return true;
   }

   @Override
   public final void onWindowFocusChanged(boolean hasFocus) {
      super.onWindowFocusChanged(hasFocus);
      // hasFocus becomes true on the first focus gain and is never cleared here.
      if (hasFocus && !this.hasFocus) {
         this.hasFocus = true;
      }

   }

   /**
    * Opens the analyzer book with the string form of the selected option; if option is null, the
    * extra holds the text "null". FLAG_ACTIVITY_NEW_TASK starts the activity in a new task.
    */
   public final void openAnalyzer() {
      Intent intent = new Intent(this, ItemDetailActivity.class);
      intent.putExtra("book", BookType.ANALYZER.toString());
      intent.putExtra("option", String.valueOf(this.option));
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      this.startActivity(intent);
   }
}
