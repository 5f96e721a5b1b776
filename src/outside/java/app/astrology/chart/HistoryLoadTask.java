package app.astrology.chart;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.m_2;
import androidx.recyclerview.widget.v;
import androidx.recyclerview.widget.x_2;
import androidx.recyclerview.widget.y_2;

import com.zensavo.android.tuvi.R;
import com.zensavo.android.tuvi.model.person.PersonDatabase;
import com.zensavo.android.tuvi.ui.astrology.HistoryActivity;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import n2.h0_2;

import u1.a0_2;
import u1.w_2;

import person.HistoryEntry;
import person.PersonDaoImpl;

import db.Converters;

import config.Constants;

import prefs.Prefs;

/**
 * Runnable with two jobs chosen by kind. Kind 0 reads every saved person, sorts them, builds the
 * adapter and layout manager, and then posts kind 1 through runOnUiThread. Any other kind wires
 * the RecyclerView to those objects.
 */
public final class HistoryLoadTask implements Runnable {
    public final int kind;
    public final HistoryActivity activity;

    public HistoryLoadTask(HistoryActivity historyActivity, int n5) {
        this.kind = n5;
        this.activity = historyActivity;
    }

    @Override
    public final void run() {
        int n5 = this.kind;
        HistoryActivity historyActivity = this.activity;
        // The default branch is the kind-1 step that case 0 posts. It relies on adapter and
        // layoutManager already being assigned.
        switch (n5) {
            default: {
                int n6 = HistoryActivity.FIXED_OPTION;
                a9.k_2.g((String)"this$0", (Object)historyActivity);
                View view = historyActivity.findViewById(R.id.recycler);
                RecyclerView recyclerView = (RecyclerView)view;
                recyclerView.setHasFixedSize(true);
                HistoryAdapter historyAdapter = historyActivity.adapter;
                // The adapter and layout manager are only set by case 0. If this branch runs
                // first, it throws here instead of binding an empty list.
                if (historyAdapter == null) {
                    a9.k_2.K((String)"viewAdapter");
                    throw null;
                }
                recyclerView.setAdapter(historyAdapter);
                LinearLayoutManager linearLayoutManager = historyActivity.layoutManager;
                if (linearLayoutManager == null) {
                    a9.k_2.K((String)"viewManager");
                    throw null;
                }
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.i(new m_2(historyActivity));
                a9.k_2.f((String)"apply(...)", (Object)view);
                // The configured list is kept on the activity so that later handlers, such as the
                // delete undo, can reach it.
                historyActivity.recyclerView = (RecyclerView)view;
                String myConst = Constants.myConst;
                // The swipe touch helper is attached only when the preference is on. Otherwise
                // rows cannot be swiped.
                if (Prefs.isSwipeEnabled()) {
                    y_2 y_22 = new y_2(new HistoryTouchCallback(historyActivity));
                    RecyclerView recyclerView2 = historyActivity.recyclerView;
                    if (recyclerView2 == null) {
                        a9.k_2.K((String)"recyclerView");
                        throw null;
                    }
                    // Detach the touch helper from its previous list, then register it on the new one
                    RecyclerView attached = y_22.r;
                    // Attaching to the list it already uses is skipped, so listeners are never
                    // registered twice on one RecyclerView.
                    if (attached != recyclerView2) {
                        v listener = y_22.A;
                        if (attached != null) {
                            attached.c0(y_22);
                            RecyclerView oldRecyclerView = y_22.r;
                            oldRecyclerView.S.remove(listener);
                            if (oldRecyclerView.T == listener) {
                                oldRecyclerView.T = null;
                            }
                            ArrayList attachListeners = y_22.r.h0;
                            if (attachListeners != null) {
                                attachListeners.remove(y_22);
                            }
                            ArrayList recoverAnimations = y_22.p;
                            for (int i = recoverAnimations.size() - 1; i >= 0; i--) {
                                androidx.recyclerview.widget.w_2 recoverAnimation =
                                        (androidx.recyclerview.widget.w_2) recoverAnimations.get(0);
                                recoverAnimation.g.cancel();
                                y_22.m.getClass();
                                SwipeToDeleteCallback.clearView(recoverAnimation.e);
                            }
                            recoverAnimations.clear();
                            y_22.w = null;
                            y_22.x = -1;
                            VelocityTracker velocityTracker = y_22.t;
                            // The tracker is recycled and its field nulled, so it cannot be
                            // recycled a second time.
                            if (velocityTracker != null) {
                                velocityTracker.recycle();
                                y_22.t = null;
                            }
                            x_2 gestureListener = y_22.z;
                            if (gestureListener != null) {
                                gestureListener.a = false;
                                y_22.z = null;
                            }
                            if (y_22.y != null) {
                                y_22.y = null;
                            }
                        }
                        y_22.r = recyclerView2;
                        Resources resources = recyclerView2.getResources();
                        // getDimension returns pixels scaled for the screen density, so the swipe
                        // escape thresholds match across devices.
                        y_22.f = resources.getDimension(R.dimen.item_touch_helper_swipe_escape_velocity);
                        y_22.g = resources.getDimension(R.dimen.item_touch_helper_swipe_escape_max_velocity);
                        // The touch slop is read from the new list's context, so it follows that
                        // device's settings.
                        y_22.q = ViewConfiguration.get(y_22.r.getContext()).getScaledTouchSlop();
                        y_22.r.i(y_22);
                        y_22.r.S.add(listener);
                        RecyclerView newRecyclerView = y_22.r;
                        // The list of attach listeners is created on first use, so a RecyclerView
                        // that never had one holds null.
                        if (newRecyclerView.h0 == null) {
                            newRecyclerView.h0 = new ArrayList<>();
                        }
                        newRecyclerView.h0.add(y_22);
                        y_22.z = new x_2(y_22);
                        Context context = y_22.r.getContext();
                        x_2 newGestureListener = y_22.z;
                        // The gesture detector is built after z is assigned, so it receives the
                        // new listener and not a stale or null one.
                        y_22.y = new t7.c_2(context, newGestureListener, 0);
                    }
                }
                return;
            }
            case 0: {
                int n7 = HistoryActivity.FIXED_OPTION;
                a9.k_2.g((String)"this$0", (Object)historyActivity);
                PersonDaoImpl personDao = PersonDatabase.Companion.getInstance(historyActivity).personDao();
                personDao.getClass();
                // Reads every row of the person table and binds no arguments.
                a0_2 query = a0_2.f("SELECT * From person", 0);
                ((w_2) personDao.db).b();
                Cursor cursor = v2.f_2.M((w_2) personDao.db, query);
                ArrayList list;
                // The cursor is closed and the query released in finally, even if reading a row
                // throws.
                try {
                    // Column indices are looked up by name once, before the row loop.
                    int nameIndex = h0_2.q(cursor, "name");
                    int dobIndex = h0_2.q(cursor, "dob");
                    int genderIndex = h0_2.q(cursor, "gender");
                    int photoIndex = h0_2.q(cursor, "photo");
                    int idIndex = h0_2.q(cursor, "id");
                    int count = cursor.getCount();
                    list = new ArrayList<>(count);
                    while (cursor.moveToNext()) {
                        String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                        Number dobMillis;
                        if (cursor.isNull(dobIndex)) {
                            dobMillis = null;
                        } else {
                            dobMillis = cursor.getLong(dobIndex);
                        }
                        ((Converters) personDao.converters).getClass();
                        // dob is stored as epoch milliseconds and read back as a UTC local
                        // date-time. For example, 0 becomes 1970-01-01T00:00. A NULL column stays
                        // null.
                        LocalDateTime dob = dobMillis != null
                                ? Instant.ofEpochMilli(dobMillis.longValue()).atZone(ZoneId.of("UTC"))
                                .toLocalDateTime() : null;
                        Integer genderValue;
                        if (cursor.isNull(genderIndex)) {
                            genderValue = null;
                        } else {
                            genderValue = cursor.getInt(genderIndex);
                        }
                        // gender is stored as an integer: 0 maps to false, any other value to
                        // true, and NULL to null.
                        Boolean gender = genderValue == null ? null : Boolean.valueOf(genderValue.intValue() != 0);
                        byte[] photoBytes;
                        if (cursor.isNull(photoIndex)) {
                            photoBytes = null;
                        } else {
                            photoBytes = cursor.getBlob(photoIndex);
                        }
                        ((Converters) personDao.converters).getClass();
                        // The photo blob is decoded into a Bitmap. Bytes that cannot be decoded
                        // give null, the same as a NULL column.
                        Bitmap photo = photoBytes != null
                                ? BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length) : null;
                        HistoryEntry historyEntry = new HistoryEntry(name, dob, gender, photo);
                        // The row id is set after construction because the constructor does not
                        // take one.
                        historyEntry.id = cursor.getInt(idIndex);
                        list.add(historyEntry);
                    }
                } finally {
                    cursor.close();
                    query.l();
                }
                b0.h_2 comparator = new b0.h_2(7);
                List sorted;
                // Empty and single-item lists skip sorting. Arrays.sort on objects is stable, so
                // entries that compare equal keep their database order.
                if (list.size() <= 1) {
                    sorted = a9.o_2.q0(list);
                } else {
                    Object[] array = list.toArray(new Object[0]);
                    a9.k_2.g((String)"<this>", (Object)array);
                    if (array.length > 1) {
                        Arrays.sort(array, comparator);
                    }
                    sorted = a9.i_2.B(array);
                }
                historyActivity.items = sorted;
                historyActivity.layoutManager = new LinearLayoutManager(1);
                List items = historyActivity.items;
                if (items == null) {
                    a9.k_2.K((String)"myDataset");
                    throw null;
                }
                ArrayList arrayList = a9.o_2.r0((Collection) items);
                historyActivity.adapter = new HistoryAdapter(historyActivity, arrayList);
                // View work is posted to the UI thread only after items, layoutManager and adapter
                // are all assigned, because that branch requires them.
                historyActivity.runOnUiThread(new HistoryLoadTask(historyActivity, 1));
                return;
            }
        }
    }
}
