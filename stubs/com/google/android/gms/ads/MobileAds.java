// Stand-in for the Google Mobile Ads SDK (not served in the version the app calls): no ad service is contacted.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    /** Nothing to set up: the stand-in never loads an ad. */
    public static void initialize(Context context) {
    }
}
