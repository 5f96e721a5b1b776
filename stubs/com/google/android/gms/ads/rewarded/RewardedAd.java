// Stand-in for the Google Mobile Ads SDK's rewarded ad: no ad ever loads, so no reward is ever earned.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoads;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public abstract class RewardedAd {
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        AdLoads.fail(callback);
    }

    public abstract void show(Activity activity, OnUserEarnedRewardListener listener);
}
