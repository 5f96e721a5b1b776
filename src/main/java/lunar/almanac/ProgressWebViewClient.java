/*
 * Shows a progress bar while a WebView loads a page and hides it when loading ends. When a page
 * starts in night mode, it turns on forced dark rendering where the WebView supports it. When the
 * page finishes, it enables JavaScript and zoom and runs javascript: URLs that set the page's
 * bottom padding. A failed request under one site path replaces the page with a localized error
 * message. The progress bar may be null, and then only the WebView handling runs.
 */
package lunar.almanac;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zensavo.android.tuvi.R;

import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

public final class ProgressWebViewClient extends WebViewClient {

    public final ProgressBar progressBar;
    /**
     * Chooses 80px instead of 40px of bottom padding in onPageFinished.
     */
    public final boolean bottomPadded;

    public ProgressWebViewClient(ProgressBar progressBar, boolean bottomPadded) {
        this.progressBar = progressBar;
        this.bottomPadded = bottomPadded;
    }

    @Override
    public final void onPageFinished(WebView webView, String str) {
        super.onPageFinished(webView, str);
        ProgressBar progressBar = this.progressBar;
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (webView != null) {
            WebSettings settings = webView.getSettings();
            if (settings != null) {
                // JavaScript is enabled before the javascript: URLs below are loaded, since they
                // need it to run.
                settings.setJavaScriptEnabled(true);
                settings.setSupportZoom(true);
            }
        }
        if (webView != null) {
            webView.loadUrl("javascript:(function(){ document.body.style.paddingBottom = '" + (bottomPadded ? 80 : 40) + "px'})();");
        }

        if (webView != null) {
            webView.loadUrl("javascript:(function(){ window.matchMedia('(prefers-color-scheme: dark)')})();");
        }
    }

    @Override
    public final void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        ProgressBar progressBar = this.progressBar;
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        Integer num;
        Resources resources;
        Configuration configuration;
        Context context = webView != null ? webView.getContext() : null;
        // Any missing link from WebView to Configuration leaves num null, which skips the
        // dark-mode step.
        if (context == null || (resources = context.getResources()) == null || (configuration = resources.getConfiguration()) == null) {
            num = null;
        } else {
            num = Integer.valueOf(configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK);
        }
        // Render the web content dark while the app is in night mode
        if (num != null && num.intValue() == Configuration.UI_MODE_NIGHT_YES) {
            // FORCE_DARK is preferred, and the darkening strategy is only set where that feature
            // is missing.
            if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                WebSettings settings = webView.getSettings();
                WebSettingsCompat.setForceDark(settings, WebSettingsCompat.FORCE_DARK_ON);
            } else if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK_STRATEGY)) {
                WebSettings settings = webView.getSettings();
                WebSettingsCompat.setForceDarkStrategy(settings, WebSettingsCompat.DARK_STRATEGY_WEB_THEME_DARKENING_ONLY);
            }
        }
        super.onPageStarted(webView, str, bitmap);
    }

    @Override
    public final void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        super.onReceivedError(webView, webResourceRequest, webResourceError);
        // String.valueOf turns a null request or URL into the text null, which fails the check, so
        // only errors for requests under that address load the error page.
        if (String.valueOf(webResourceRequest != null ? webResourceRequest.getUrl() : null).contains("https://almanac.example/ltv/")
                && webView != null) {
            webView.loadData(webView.getContext().getString(R.string.error_internet), "text/html", "utf-8");
        }
    }
}
