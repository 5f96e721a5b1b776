/*
 * Shows a titled chapter in a WebView. The BOOK extra is either a web address or a key into
 * DatabaseHelper, and the database content may itself be an address or ready HTML. Addresses are
 * fetched on a background thread by DownloadRunnable into the cache directory, and downloadToCache
 * passes the local file URL to downloadHandler for display. A banner ad is added unless the REG
 * extra is true or the ads code is valid.
 */
package com.zensavo.android.tuvi;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zensavo.android.device.AdConfig;
import com.zensavo.android.device.Device;
import database.DatabaseHelper;
import com.zensavo.android.tuvi.util.CodeValidator;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

@SuppressLint("NewApi")
public class ChapterContent extends AppCompatActivity {
    /**
     * Hash of the link, used as the cache file name, so one link always maps to one file; the hash
     * can be negative, giving a name such as "-42.htm".
     */
    private int contentId;
    @SuppressLint("SdCardPath")
    WebView webView;
    private AdView adView;
    /**
     * Created together with the activity; download results sent from the worker thread are
     * delivered to this handler.
     */
    Handler downloadHandler = new DownloadHandler(this);

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String title, link;
        try {
            // With no extras, getExtras() is null, and the catch falls back to the About title and
            // the "Book_HELP" key.
            title = getIntent().getExtras().getString("TIT");
            link = getIntent().getExtras().getString("BOOK");
        } catch (NullPointerException e) {
            title = getResources().getString(R.string.title_activity_about);
            link = "Book_HELP";
        }

        contentId = link.hashCode();
        setTitle(title);

        setContentView(R.layout.webview);

        try {
            // getBoolean gives false when REG is absent, so ads show by default; if there are no
            // extras at all, the call throws and the ad is skipped.
            if (!getIntent().getExtras().getBoolean("REG") && !CodeValidator.isValid(getResources().getString(R.string.key_code_ads))) {
                // The banner is created only once and placed in adViewHolder before it loads.
                if (adView == null) {
                    adView = new AdView(this);
                    adView.setAdSize(AdSize.BANNER);
                    adView.setAdUnitId(AdConfig.bannerAdUnitId());
                    final ViewGroup adViewHolder = findViewById(R.id.adViewHolder);
                    adViewHolder.addView(adView);
                }
                adView.loadAd(new AdRequest.Builder().build());
            }
        } catch (NullPointerException e) {
            // No extras
        }

        webView = findViewById(R.id.webview);
        webView.setOnLongClickListener(new WebViewLongClickListener(this));
        // Disable long click
        webView.setLongClickable(false);
        // Transparent, so the layout background shows through.
        webView.setBackgroundColor(Color.TRANSPARENT);

        webView.getSettings().setBuiltInZoomControls(true);

        // Software layer and no on-screen zoom controls on newer APIs
        if (Build.VERSION.SDK_INT > 11) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            webView.getSettings().setDisplayZoomControls(false);
        }

        // Only links starting with "http" are downloaded; anything else is looked up in the
        // database by link and title.
        if (link.startsWith("http"))
            loadContent(webView, link);
        else {
            final DatabaseHelper db = new DatabaseHelper(this);
            final String url1 = db.getContent(link, title);
            // Database content that is itself an address is downloaded too; otherwise it is loaded
            // directly as UTF-8 HTML.
            if (url1.startsWith("http"))
                loadContent(webView, url1);
            else webView.loadDataWithBaseURL("", db.getContent(link, title), "text/html", "UTF-8", "");
            // Closed only after both database lookups are done.
            db.close();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadContent(final WebView webView, final String url) {
        if (Device.isNetworkConnected()) {
            // The progress bar stays visible while ProgressWebViewClient tracks the page load.
            final ProgressBar progressBar = findViewById(R.id.progress_bar);
            progressBar.setVisibility(View.VISIBLE);
            webView.setWebViewClient(new lunar.almanac.ProgressWebViewClient(progressBar, false));
            // For example, a content id of 12345 gives "12345.htm" in the cache directory.
            final String htmlfile = contentId + ".htm";
            new Thread(new DownloadRunnable(this, url, htmlfile)).start();
        } else {
            // When offline, the no_internet string is shown as HTML and no download is attempted.
            webView.loadDataWithBaseURL("", getString(R.string.no_internet), "text/html", "UTF-8", "a");
        }
    }

    /**
     * Download the given address into the cache directory, then pass the local file URL to the download handler
     */
    static void downloadToCache(final ChapterContent content, final String url, final String fileName) throws MalformedURLException {
        // FileOutputStream overwrites a cached file of the same name, so each visit stores a fresh
        // copy.
        final File file = new File(content.getCacheDir(), fileName);
        try {
            final URL address = new URL(url);
            final URLConnection connection = address.openConnection();
            connection.connect();
            connection.getContentLength();
            // Copies in 1024-byte reads through an 8192-byte buffered stream until read returns -1
            // at the end of the stream.
            final InputStream input = new BufferedInputStream(address.openStream(), 8192);
            final OutputStream output = new FileOutputStream(file);
            final byte[] buffer = new byte[1024];
            while (true) {
                final int read = input.read(buffer);
                if (read == -1) {
                    break;
                }
                output.write(buffer, 0, read);
            }
            output.flush();
            output.close();
            input.close();
        } catch (Exception e) {
            // A failed download is only logged; the finally block still reports to the handler.
            e.printStackTrace();
        } finally {
            // Runs on success and failure alike, so the handler always gets the file URL, even
            // when the file is missing or partial; toURL here is where the declared
            // MalformedURLException can come from.
            final Message message = Message.obtain();
            message.obj = file.toURI().toURL().toString();
            // setTarget followed by sendToTarget hands the message to downloadHandler's thread
            // instead of handling it on the download thread.
            message.setTarget(content.downloadHandler);
            message.sendToTarget();
            Log.d(content.toString(), "Downloaded" + message.obj);
        }
    }
}
