package com.zensavo.android.tuvi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;
import android.widget.Toast;

import com.zensavo.android.widget.ChapterAdapter;

import java.util.Arrays;

/**
 * Receives the other books' titles from BookLoader (msg.obj, a String[]; null when the list could
 * not be had) and shows them in YiShuActivity's list, in other-book mode.
 */
final class BookListHandler extends Handler {
    private final YiShuActivity activity;

    BookListHandler(YiShuActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        String[] titles = (String[]) msg.obj;
        if (titles == null) {
            Toast.makeText(activity, R.string.book_list_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        activity.toggleOtherBook();
        // The search filters the list shown, so it now runs over these titles.
        activity.chapterTitles = titles;
        activity.filteredChapters.clear();
        activity.filteredChapters.addAll(Arrays.asList(titles));
        activity.chapterAdapter = new ChapterAdapter(activity, titles, true);
        ((ListView) activity.findViewById(R.id.list_chapters)).setAdapter(activity.chapterAdapter);
    }
}
