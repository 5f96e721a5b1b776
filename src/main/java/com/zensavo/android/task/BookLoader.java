/*
 * Fetches and parses the list on a background thread, between a dialog shown before the fetch and
 * closed after it. The only result is one message to the given handler, so the caller learns of
 * success and failure in the same place. As an AsyncTask, it is built and executed on the UI
 * thread, and each instance runs once.
 */
package com.zensavo.android.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Xml;

import com.zensavo.android.device.Device;
import com.zensavo.android.tuvi.R;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches a book list (XML: a {@code <book>} element per book, its text the title) and hands the
 * titles to the handler as a String[] in msg.obj, or null when the list cannot be had. A progress
 * dialog shows meanwhile.
 */
@SuppressWarnings("deprecation")
public class BookLoader extends AsyncTask<String, Void, String[]> {
    public final ProgressDialog progressDialog;
    private final Handler handler;

    public BookLoader(Context context, Handler handler) {
        this.handler = handler;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.book_list_loading));
    }

    @Override
    protected void onPreExecute() {
        progressDialog.show();
    }

    @Override
    protected String[] doInBackground(String... urls) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(Device.local(urls[0])).openConnection();
            // Each timeout is 10 s, so a stalled server ends in an exception caught below, and the
            // handler gets null instead of waiting without end.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                List<String> titles = new ArrayList<>();
                // The loop walks every event to the end of the document, so a book element counts
                // at any depth. nextText accepts only text inside the element: a book with a child
                // element throws, and the whole list becomes null.
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlPullParser.START_TAG && "book".equals(parser.getName())) {
                        titles.add(parser.nextText().trim());
                    }
                }
                // A document without book elements gives an empty array, not null, so the handler
                // can tell an empty list from a failed fetch.
                return titles.toArray(new String[0]);
            } finally {
                // This runs whether parsing finished or threw, so the connection is released
                // either way.
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String[] titles) {
        // The check keeps a dialog that is already closed from being dismissed a second time.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The message is always what 0, with obj holding the titles or null.
        handler.obtainMessage(0, titles).sendToTarget();
    }
}
