package app.astrology.chart;

import android.util.Log;

import com.google.android.gms.internal.ads.nq;
import com.zensavo.android.tuvi.ui.astrology.LSTVActivity;

import e4.b_2;

import o3.j_2;

/**
 * Load result for the rewarded ad. Kind 1 of ChartDialogClickListener prefers this ad over the
 * interstitial.
 */
public final class RewardedLoadCallback
extends b_2 {
    public final LSTVActivity activity;

    public RewardedLoadCallback(LSTVActivity lSTVActivity) {
        this.activity = lSTVActivity;
    }

    @Override
    public final void E(j_2 j_22) {
        LSTVActivity lSTVActivity = this.activity;
        Log.d((String)lSTVActivity.TAG, (String)j_22.toString());
        // After a failure the field is cleared, so earning points falls back to the interstitial
        // or to a direct grant.
        lSTVActivity.rewardedAd = null;
    }

    @Override
    public final void F(Object object) {
        nq rewardedAd = (nq)object;
        a9.k_2.g((String)"ad", (Object)rewardedAd);
        LSTVActivity lSTVActivity = this.activity;
        lSTVActivity.rewardedAd = rewardedAd;
        Log.d((String)lSTVActivity.TAG, (String)"Ad was loaded.");
    }
}
