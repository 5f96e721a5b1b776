/*
 * Shows a detail screen in one of two modes chosen from the launch intent. When the "option" extra
 * names an AnalysisType, an Analyzer is built from the stored chart and the MessageHandler, runs
 * that analysis, and onCreate returns. Otherwise the "item" Entry supplies the titles, a
 * recoloured header image and the WebView content through updateContent. The collapsing app bar
 * fades the header image as it collapses, the floating button hides while the text scrolls down,
 * and an AdMob banner is requested on creation. Pausing can add a reward point and toast the new
 * total.
 */
package com.zensavo.android.tuvi.ui.book;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zensavo.android.tuvi.R;

import java.util.Arrays;

import analysis.Analyzer;
import app.melvaro.AnalysisType;
import app.shared.MessageHandler;

import app.book.Entry;

import app.book2.ActionClickListener;
import app.book2.FadeInTask;

import kotlin.random.Random;

import lunar.almanac.ProgressWebViewClient;

import prefs.Prefs;

/**
 * Screen that either runs an Analyzer for an AnalysisType named in the launch intent or shows a
 * single Entry passed as the "item" extra.
 */
public final class ItemDetailActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener {
    /**
     * Set only in analysis mode; getAnalyzer throws when it is read before that.
     */
    public Analyzer analyzer;
    public AdView adView;
    public AnalysisType option;
    public ImageView imageView;
    public Entry item;
    /**
     * Millisecond timestamp that onPause compares with the clock; -1, or any value not above zero,
     * means no reward is due.
     */
    public long pauseTime = -1;
    public WebView webView;
    public final MessageHandler handler = new MessageHandler(this, Looper.getMainLooper(), 5);
    public static final int DEFAULT_OPTION = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_detail);
        Toolbar toolbar = findViewById(R.id.detail_toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new ActionClickListener());

        // Show the Up button in the action bar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Save a reference to the imageView resource
        View imageViewFound = findViewById(R.id.image_view);
        imageView = (ImageView) imageViewFound;

        // Save a reference to the webView resource
        View webViewFound = findViewById(R.id.webView);
        webView = (WebView) webViewFound;

        NestedScrollView scrollView = findViewById(R.id.item_detail_container);
        // Scrolling down the text hides the action button and scrolling up shows it again.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, x, y, oldX, oldY) -> {
            if (y > oldY) {
                fab.hide();
            } else {
                fab.show();
            }
        });

        // Installed before updateContent runs, so the client is already in place for the URL or
        // HTML it loads.
        getWebView().setWebViewClient(
                new ProgressWebViewClient(findViewById(R.id.progress_circular), true));

        View appBarFound = findViewById(R.id.appbar_layout);
        ((AppBarLayout) appBarFound).addOnOffsetChangedListener(this);

        // Load an ad into the AdMob banner view.
        AdView adView2 = findViewById(R.id.adView);
        // The banner starts fully transparent, and its ad events go to FadeInTask, which is given
        // this activity.
        adView2.setAlpha(0);
        adView2.setAdListener(new FadeInTask(this));
        adView = adView2;

        AdRequest adRequest = new AdRequest.Builder().build();
        AdView baseAdView = adView;
        if (baseAdView != null) {
            baseAdView.loadAd(adRequest);
        }

        if (getIntent() != null) {
            boolean hasOption;
            try {
                // A missing extra or a name matching no AnalysisType constant makes valueOf throw,
                // which sends control to the fallback below.
                String optionName = getIntent().getStringExtra("option");
                AnalysisType valueOf = AnalysisType.valueOf(optionName);
                option = valueOf;
                hasOption = valueOf != null;
            } catch (Exception e) {
                // On a fresh launch option is still null here, so this falls through to entry
                // mode.
                hasOption = option != null;
            }
            // Analysis mode returns here, so item stays null and updateContent is not called for
            // this launch.
            if (hasOption) {
                Log.d("basic", String.valueOf(option));
                analyzer = new Analyzer(this, Prefs.getChart(), handler);
                Analyzer currentAnalyzer = getAnalyzer();
                AnalysisType currentOption = option;
                currentAnalyzer.analyze(currentOption);
                return;
            }
            // item may be null if the extra is absent; updateContent then uses a random bundled
            // image, empty titles and no web content.
            item = getIntent().getParcelableExtra("item");
            updateContent();
        }
    }

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        ImageView imageView2 = imageView;
        Integer num = null;
        if (imageView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imageView");
            throw null;
        }
        float f = verticalOffset;
        if (appBarLayout != null) {
            num = appBarLayout.getTotalScrollRange();
        }
        // verticalOffset runs from 0 when expanded down to minus the total scroll range when
        // collapsed, so alpha goes from 1 to 0. With a range of 400 and an offset of -100, the
        // image gets 0.75.
        imageView2.setAlpha((f / num.intValue()) + 1.0F);
    }

    /**
     * Fills the screen from item: both titles, a recoloured header bitmap, and web content whose
     * loading method depends on the entry type.
     */
    public final void updateContent() {
        Entry entry = item;
        setTitle(entry != null ? entry.title : null);
        CollapsingToolbarLayout toolbarLayout = findViewById(R.id.toolbar_layout);
        if (toolbarLayout != null) {
            Entry entry2 = item;
            toolbarLayout.setTitle(entry2 != null ? entry2.title : null);
        }

        Entry entry3 = item;
        // Without an entry image, a bundled drawable named "floral" followed by a number from
        // Random.Default is used.
        Bitmap bitmap = (entry3 != null ? entry3.image : null) == null
                ? BitmapFactory.decodeResource(getResources(),
                        getResources().getIdentifier("floral" + Random.Default.nextInt(7), "drawable",
                                getPackageName()))
                : entry3 != null ? entry3.image : null;

        Bitmap createBitmap;
        {
            // The pixels are copied out, recoloured, and drawn onto a new mutable ARGB_8888
            // bitmap, so the source bitmap's pixels are not modified.
            int height = bitmap.getHeight();
            int width = bitmap.getWidth();
            int size = width * height;
            int[] pixels = new int[size];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            Random random = Random.Default;
            // Each channel is drawn from 0 to 254.
            int rgb = Color.rgb(random.nextInt(255), random.nextInt(255), random.nextInt(255));
            // Repaint every pixel not above the first pixel's value with a random colour.
            for (int i = 0; i < size; i++) {
                // Pixels are compared as signed ARGB ints, so this orders colours by that int
                // value, not by brightness.
                if (pixels[i] <= pixels[0]) {
                    pixels[i] = rgb;
                }
            }
            Bitmap recolored = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
            createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            new Canvas(createBitmap).drawBitmap(recolored, 0.0F, 0.0F, new Paint());
        }
        ImageView imageView2 = imageView;
        if (imageView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imageView");
            throw null;
        }
        imageView2.setImageBitmap(createBitmap);
        Entry entry4 = item;
        if (entry4 != null) {
            String content = entry4.text;
            if (content != null) {
                // Ordinals 1 and 3 treat text as a URL. Ordinal 2 treats it as an HTML string
                // loaded with no base URL. Any other type leaves the WebView empty.
                int i = entry4.type.ordinal();
                if (i == 1 || i == 3) {
                    getWebView().loadUrl(content);
                } else if (i == 2) {
                    getWebView().loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
                } else {
                    return;
                }
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // The Up button takes the same path as the system back action.
        if (android.R.id.home == item.getItemId()) {
            onBackPressed();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // A reward needs a positive pauseTime at least 90 seconds (90000 ms) in the past; for
        // example, a pauseTime 100000 ms old earns one point.
        if (pauseTime > 0 && System.currentTimeMillis() - pauseTime >= 90000L) {
            Prefs.addRewardPoints(1);
            int intValue = Prefs.getPoints();
            String string = getString(R.string.reward_point_sum);
            Integer points = Integer.valueOf(intValue);
            // The message is formatted with the balance after the point was added.
            String format = String.format(string, Arrays.copyOf(new Object[]{points}, 1));
            Toast.makeText(this, format, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Resetting here means a reward is only possible once pauseTime is set to a positive value
        // again.
        pauseTime = -1;
    }

    /**
     * Throws the Kotlin uninitialized-property exception instead of returning null when the field
     * was never set.
     */
    public final Analyzer getAnalyzer() {
        Analyzer current = analyzer;
        if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("analyzer");
            throw null;
        }
        return current;
    }

    /**
     * Same check as getAnalyzer, for the view found in onCreate.
     */
    public final WebView getWebView() {
        WebView webView2 = webView;
        if (webView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            throw null;
        }
        return webView2;
    }
}
