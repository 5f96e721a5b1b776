/*
 * History screen that lists saved person records and returns the tapped one to its caller.
 * onCreate sets up the toolbar with an up arrow and starts a HistoryLoadTask thread, which
 * receives this activity. historyCallback puts the tapped row's HistoryEntry under the "person"
 * extra with RESULT_OK and then closes the screen.
 */
package com.zensavo.android.tuvi.ui.astrology;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zensavo.android.tuvi.R;

import app.astrology.chart.HistoryAdapter;
import app.astrology.chart.HistoryLoadTask;

import java.util.List;

import messages.Snackbars;

import person.HistoryEntry;

public final class HistoryActivity extends AppCompatActivity {
   public RecyclerView recyclerView;
   public List items;
   public HistoryAdapter adapter;
   public LinearLayoutManager layoutManager;
   public final View.OnClickListener historyCallback;
   public static final int FIXED_OPTION = 0;

   public HistoryActivity() {
      // A tapped row carries its person in the tag; it goes back to the form as the result.
      this.historyCallback = view -> {
         // The row's tag must hold a HistoryEntry, or the cast throws.
         this.setResult(RESULT_OK, new Intent().putExtra("person", (HistoryEntry) view.getTag()));
         this.finish();
      };
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Snackbars.setup(this);
      this.setContentView(R.layout.activity_history);
      this.setSupportActionBar((Toolbar)this.findViewById(R.id.toolbar));
      ActionBar actionBar = this.getSupportActionBar();
      if (actionBar != null) {
         actionBar.setDisplayHomeAsUpEnabled(true);
      }

      // Loads the history records off the main thread.
      Thread recordsThread = new Thread(new HistoryLoadTask(this, 0));
      // The loader thread asks for the highest Java thread priority.
      recordsThread.setPriority(Thread.MAX_PRIORITY);
      recordsThread.start();
   }

   @Override
   public final boolean onOptionsItemSelected(MenuItem item) {
      // The up arrow behaves like Back. True is returned for every item, so none reach later
      // handlers.
      if (item.getItemId() == android.R.id.home) {
         this.onBackPressed();
      }

      return true;
   }
}
