/*
 * Keeps the activity's interstitialAd field in step with ad loading. A loaded ad is stored and a
 * failed load clears the field. ChartDialogClickListener reads this field when the user earns
 * points.
 */
package app.astrology.chart;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.zensavo.android.tuvi.ui.astrology.LSTVActivity;

public final class InterstitialLoadCallback
extends InterstitialAdLoadCallback {
    public final LSTVActivity activity;

    public InterstitialLoadCallback(LSTVActivity lSTVActivity) {
        this.activity = lSTVActivity;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError j_22) {
        LSTVActivity lSTVActivity = this.activity;
        Log.d((String)lSTVActivity.TAG, (String)j_22.toString());
        // After a failed load the field is cleared, so earning points skips this ad.
        lSTVActivity.interstitialAd = null;
    }

    @Override
    public final void onAdLoaded(InterstitialAd interstitialAd) {
        LSTVActivity lSTVActivity = this.activity;
        Log.d((String)lSTVActivity.TAG, (String)"Ad was loaded.");
        // The stored ad is what the earn-points step shows when no rewarded ad is loaded.
        lSTVActivity.interstitialAd = interstitialAd;
    }
}
