// Stand-in for the Google Mobile Ads SDK's banner view: a plain placeholder box; no ad ever loads into it.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private AdListener adListener;
    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        setBackgroundColor(Color.rgb(0xE0, 0xE0, 0xE0));
        setTextColor(Color.rgb(0x42, 0x42, 0x42));
        setText("Quảng cáo");
    }

    public void setAdSize(AdSize size) {
        adSize = size;
    }

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /** There is no ad service: the listener hears that the load failed. */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(LoadAdError.noFill());
            }
        });
    }
}
