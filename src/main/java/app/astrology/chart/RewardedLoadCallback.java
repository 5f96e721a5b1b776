/*
 * Keeps the activity's rewardedAd field in step with ad loading. A loaded ad is stored and a
 * failed load clears the field. ChartDialogClickListener shows this ad first when the user earns
 * points.
 */
package app.astrology.chart;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.zensavo.android.tuvi.ui.astrology.LSTVActivity;

public final class RewardedLoadCallback
extends RewardedAdLoadCallback {
    public final LSTVActivity activity;

    public RewardedLoadCallback(LSTVActivity lSTVActivity) {
        this.activity = lSTVActivity;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError j_22) {
        LSTVActivity lSTVActivity = this.activity;
        Log.d((String)lSTVActivity.TAG, (String)j_22.toString());
        // After a failure the field is cleared, so earning points falls back to the interstitial.
        lSTVActivity.rewardedAd = null;
    }

    @Override
    public final void onAdLoaded(RewardedAd rewardedAd) {
        LSTVActivity lSTVActivity = this.activity;
        // The stored ad is set before the log line, so it can be used as soon as this returns.
        lSTVActivity.rewardedAd = rewardedAd;
        Log.d((String)lSTVActivity.TAG, (String)"Ad was loaded.");
    }
}
