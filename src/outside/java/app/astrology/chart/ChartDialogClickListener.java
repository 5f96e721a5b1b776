package app.astrology.chart;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.Toast;

import com.google.android.gms.internal.ads.nq;
import com.zensavo.android.tuvi.R;
import com.zensavo.android.tuvi.ui.astrology.LSTVActivity;

import app.melvaro.AnalysisType;
import app.melvaro.TuViChart;

import config.Constants;
import prefs.Prefs;

import d7.h_2;
import app.dialog2.b_2;
import y3.a_2;
import z8.i_2;

/**
 * Kind 0 handles picking an analysis type, kind 1 is the earn-points button, and any other kind
 * confirms spending 3 points.
 */
public final class ChartDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final LSTVActivity activity;

    public ChartDialogClickListener(LSTVActivity lSTVActivity, int n5) {
        this.kind = n5;
        this.activity = lSTVActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n5) {
        int kind = this.kind;
        LSTVActivity lSTVActivity = this.activity;
        switch (kind) {
            case 0: {
                TuViChart tuViChart = LSTVActivity.lastDetail;
                a9.k_2.g((String)"this$0", (Object)lSTVActivity);
                AnalysisType analysisType;
                // Which item was chosen: 0 opens BASIC at no cost, 1 is CURRENT_YEAR at 1 point, 2
                // opens ZODIAC_SIGN at no cost, and any other index is PURPLE_ASTRO, which needs 3
                // points.
                if (n5 != 0) {
                    ChartDialogClickListener chartDialogClickListener = lSTVActivity.updateRunnable;
                    if (n5 != 1) {
                        if (n5 == 2) {
                            analysisType = AnalysisType.ZODIAC_SIGN;
                            lSTVActivity.pagerAdapter = analysisType;
                            lSTVActivity.openAnalyzer();
                            return;
                        }
                        lSTVActivity.pagerAdapter = AnalysisType.PURPLE_ASTRO;
                        String myConst = Constants.myConst;
                        // With 3 or more points, a confirmation shows the cost and the balance
                        // left afterwards; for example, 5 points shows 3 and 2. Nothing is
                        // deducted here. The agree button's handler, kind 2, takes the points.
                        if (Prefs.getPoints() >= 3) {
                            String message = lSTVActivity.getString(R.string.required_point_sum, Integer.valueOf(3),
                                    Integer.valueOf(Prefs.getPoints() - 3)) + "\n\n"
                                    + lSTVActivity.getString(R.string.about_anal);
                            b_2 builder = new b_2(lSTVActivity, 0);
                            builder.N(R.string.from_author);
                            builder.J(message);
                            builder.L(R.string.earn_point, chartDialogClickListener);
                            builder.K(new DialogDismissListener(3));
                            builder.M(R.string.agree, new ChartDialogClickListener(lSTVActivity, 2));
                            Dialog dialog = builder.l();
                            Window window = dialog.getWindow();
                            if (window != null) {
                                window.setDimAmount(0.75f);
                            }
                            dialog.show();
                            return;
                        }
                    } else {
                        lSTVActivity.pagerAdapter = AnalysisType.CURRENT_YEAR;
                        String myConst = Constants.myConst;
                        // CURRENT_YEAR spends its single point at once and opens, with no
                        // confirmation step.
                        if (Prefs.getPoints() >= 1) {
                            Prefs.addPoints(-1);
                            lSTVActivity.openAnalyzer();
                            Toast.makeText(lSTVActivity,
                                    lSTVActivity.getString(R.string.spent_point_sum, Integer.valueOf(1)), 1).show();
                            return;
                        }
                    }
                    // Reached when PURPLE_ASTRO has fewer than 3 points or CURRENT_YEAR has fewer
                    // than 1. pagerAdapter is already set, so earning points can lead straight to
                    // that analysis.
                    String message = lSTVActivity.getString(R.string.no_reward_point) + "\n\n"
                            + lSTVActivity.getString(R.string.reward_message);
                    b_2 builder = new b_2(lSTVActivity, 0);
                    builder.N(R.string.notice);
                    builder.J(message);
                    builder.M(R.string.earn_point, chartDialogClickListener);
                    builder.K(new DialogDismissListener(2));
                    Dialog dialog = builder.l();
                    Window window = dialog.getWindow();
                    if (window != null) {
                        window.setDimAmount(0.7f);
                    }
                    dialog.show();
                    return;
                }
                analysisType = AnalysisType.BASIC;
                lSTVActivity.pagerAdapter = analysisType;
                lSTVActivity.openAnalyzer();
                return;
            }
            case 1: {
                TuViChart tuViChart = LSTVActivity.lastDetail;
                a9.k_2.g((String)"this$0", (Object)lSTVActivity);
                nq rewardedAd = lSTVActivity.rewardedAd;
                // shown stays non-null whenever some ad is displayed. It becomes null only when
                // neither a rewarded nor an interstitial ad is loaded.
                i_2 shown = i_2.a;
                if (rewardedAd != null) {
                    rewardedAd.b(lSTVActivity, new h_2(24));
                } else {
                    a_2 interstitialAd = lSTVActivity.interstitialAd;
                    if (interstitialAd != null) {
                        interstitialAd.b(lSTVActivity);
                    } else {
                        shown = null;
                    }
                    String myConst = Constants.myConst;
                    Prefs.addPoints(Prefs.getPoints() + 2);
                }
                // The analyzer opens immediately only when no ad was shown.
                if (shown == null) {
                    lSTVActivity.openAnalyzer();
                }
                dialogInterface.dismiss();
                return;
            }
            // Runs when the user agrees to the cost: the analyzer opens and 3 points are taken.
            // The balance was checked before the dialog was shown.
            default: {
                TuViChart tuViChart = LSTVActivity.lastDetail;
                a9.k_2.g((String)"this$0", (Object)lSTVActivity);
                lSTVActivity.openAnalyzer();
                String myConst = Constants.myConst;
                Prefs.addPoints(-3);
                dialogInterface.dismiss();
                return;
            }
        }
    }
}
