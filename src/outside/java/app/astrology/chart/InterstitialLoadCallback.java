package app.astrology.chart;

import android.util.Log;

import com.zensavo.android.tuvi.ui.astrology.LSTVActivity;

import e4.b_2;

import o3.j_2;

/**
 * Load result for the interstitial ad. It stores or clears the field that ChartDialogClickListener
 * kind 1 checks.
 */
public final class InterstitialLoadCallback
extends b_2 {
    public final LSTVActivity activity;

    public InterstitialLoadCallback(LSTVActivity lSTVActivity) {
        this.activity = lSTVActivity;
    }

    @Override
    public final void E(j_2 j_22) {
        LSTVActivity lSTVActivity = this.activity;
        Log.d((String)lSTVActivity.TAG, (String)j_22.toString());
        // After a failed load the field is cleared, so earning points skips this ad and grants the
        // points directly.
        lSTVActivity.interstitialAd = null;
    }

    @Override
    public final void F(Object object) {
        y3.a_2 interstitialAd = (y3.a_2)object;
        LSTVActivity lSTVActivity = this.activity;
        Log.d((String)lSTVActivity.TAG, (String)"Ad was loaded.");
        lSTVActivity.interstitialAd = interstitialAd;
    }
}
