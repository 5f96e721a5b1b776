// Part of the Google Mobile Ads SDK stand-in: every load fails, reported on the main thread as the SDK reports it.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class AdLoads {
    private AdLoads() {
    }

    public static void fail(AdLoadCallback<?> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad(LoadAdError.noFill()));
    }
}
