package com.zensavo.android.tuvi;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.zensavo.android.device.AdConfig;

/**
 * Loads an interstitial ad as a chart opens and shows it once loaded; a shown ad marks
 * interstitialShown and adShown, which ends the free lookups.
 */
final class AdLoadTask implements Runnable {
	private final InputActivity activity;

	AdLoadTask(InputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.runOnUiThread(() -> InterstitialAd.load(activity, AdConfig.getInterstitialUnitId(),
				AdConfig.getAdRequest(), new InterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(InterstitialAd ad) {
						ad.show(activity);
						activity.interstitialShown = true;
						InputActivity.adShown = true;
					}
				}));
	}
}
