package com.zensavo.android.device;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

/** The older screens' ad settings: their unit ids, request and banner listener. */
public final class AdConfig {
	/** Google's published test units, so no real ad account is named. */
	private static final String BANNER_ID = "ca-app-pub-3940256099942544/6300978111";
	private static final String INTERSTITIAL_ID = "ca-app-pub-3940256099942544/1033173712";

	private AdConfig() {
	}

	public static String getAdUnitId() {
		return BANNER_ID;
	}

	public static String getBannerId() {
		return getAdUnitId();
	}

	public static String bannerAdUnitId() {
		return getAdUnitId();
	}

	public static String getInterstitialUnitId() {
		return INTERSTITIAL_ID;
	}

	public static String interstitialAdUnitId() {
		return getInterstitialUnitId();
	}

	public static AdRequest getAdRequest() {
		return new AdRequest.Builder().build();
	}

	/** Logs a banner that failed to load; the screen carries on without it. */
	public static AdListener getAdListener() {
		return new AdListener() {
			@Override
			public void onAdFailedToLoad(LoadAdError error) {
				Log.d("AdConfig", "banner not loaded: " + error);
			}
		};
	}
}
