package com.zensavo.android.tuvi.ui.astrology;

import a9.k_2;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zensavo.android.tuvi.R;

import appsupport.BaseActivity;

import callbacks.CallbackHandler;

import app.astrology.chart.HistoryAdapter;
import app.astrology.chart.HistoryLoadTask;

import java.util.List;

import common.Snackbars;

import x6.b_2;

/**
 * Lists saved history records, which a background thread loads.
 */
public final class HistoryActivity extends BaseActivity {
   public RecyclerView recyclerView;
   public List items;
   public HistoryAdapter adapter;
   public LinearLayoutManager layoutManager;
   public final CallbackHandler historyCallback;
   public static final int FIXED_OPTION = 0;

   public HistoryActivity() {
      this.historyCallback = new CallbackHandler(3, this);
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Snackbars.setup(this);
      this.setContentView(R.layout.activity_history);
      this.setSupportActionBar((Toolbar)this.findViewById(R.id.toolbar));
      b_2 actionBar = this.getSupportActionBar();
      if (actionBar != null) {
         actionBar.c0(true);
      }

      // Loads the history records off the main thread.
      Thread recordsThread = new Thread(new HistoryLoadTask(this, 0));
      // 10 is Thread.MAX_PRIORITY.
      recordsThread.setPriority(10);
      recordsThread.start();
   }

   @Override
   public final boolean onOptionsItemSelected(MenuItem item) {
      k_2.g("item", item);
      // 16908332 is android.R.id.home, the toolbar's Up button.
      if (item.getItemId() == 16908332) {
         this.onBackPressed();
      }

      // Every item is reported as handled, including ones nothing acts on.
      return true;
   }
}
