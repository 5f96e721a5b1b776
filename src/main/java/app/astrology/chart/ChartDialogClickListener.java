/*
 * Handles one dialog button or list item, choosing its action by kind. Kind 0 handles picking an
 * analysis type. It sets the activity's option, then opens the analyzer at once or after a point
 * check. Kind 1 earns points by showing an ad. Any other kind, created here as 2, spends 3 points
 * and opens the analyzer. Points live in Prefs, and the activity's option must be set before
 * openAnalyzer runs. Kind 0 builds follow-up dialogs wired to the activity's earnPointsListener
 * and to a new kind-2 listener, so one choice can chain through several dialogs.
 */
package app.astrology.chart;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.Toast;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.zensavo.android.tuvi.R;
import com.zensavo.android.tuvi.ui.astrology.LSTVActivity;

import app.melvaro.AnalysisType;

import prefs.Prefs;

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
                AnalysisType analysisType;
                // The index picks the analysis: 0 is BASIC and 2 is ZODIAC_SIGN, both free. 1 is
                // CURRENT_YEAR and costs 1 point. Any other index is PURPLE_ASTRO, which needs 3
                // points.
                if (n5 != 0) {
                    ChartDialogClickListener chartDialogClickListener = lSTVActivity.earnPointsListener;
                    if (n5 != 1) {
                        if (n5 == 2) {
                            analysisType = AnalysisType.ZODIAC_SIGN;
                            lSTVActivity.option = analysisType;
                            lSTVActivity.openAnalyzer();
                            return;
                        }
                        lSTVActivity.option = AnalysisType.PURPLE_ASTRO;
                        // Points are not spent here; the user first confirms in a dialog that
                        // shows the remaining balance. With 5 points the message shows 3 required
                        // and 2 left.
                        if (Prefs.getPoints() >= 3) {
                            String message = lSTVActivity.getString(R.string.required_point_sum, Integer.valueOf(3),
                                    Integer.valueOf(Prefs.getPoints() - 3)) + "\n\n"
                                    + lSTVActivity.getString(R.string.about_anal);
                            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(lSTVActivity);
                            builder.setTitle(R.string.from_author);
                            builder.setMessage(message);
                            // Earning points is offered even when the balance is enough, so the
                            // user can top up before agreeing.
                            builder.setNeutralButton(R.string.earn_point, chartDialogClickListener);
                            builder.setNegativeButton(android.R.string.cancel, new DialogDismissListener(3));
                            // Agree goes to a kind-2 listener, which reaches the default branch
                            // below and deducts the 3 points. This balance check is the only one
                            // on that path.
                            builder.setPositiveButton(R.string.agree, new ChartDialogClickListener(lSTVActivity, 2));
                            Dialog dialog = builder.create();
                            Window window = dialog.getWindow();
                            if (window != null) {
                                // The dialog window may be null, hence the check before dimming
                                // the screen behind it.
                                window.setDimAmount(0.75f);
                            }
                            dialog.show();
                            return;
                        }
                    } else {
                        lSTVActivity.option = AnalysisType.CURRENT_YEAR;
                        if (Prefs.getPoints() >= 1) {
                            // The point is taken before the analyzer opens and before the toast
                            // confirms the spend.
                            Prefs.addPoints(-1);
                            lSTVActivity.openAnalyzer();
                            Toast.makeText(lSTVActivity,
                                    lSTVActivity.getString(R.string.spent_point_sum, Integer.valueOf(1)), Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    // Reached when PURPLE_ASTRO has fewer than 3 points or CURRENT_YEAR has fewer
                    // than 1. option is already set; earned points are spent by choosing it again.
                    String message = lSTVActivity.getString(R.string.no_reward_point) + "\n\n"
                            + lSTVActivity.getString(R.string.reward_message);
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(lSTVActivity);
                    builder.setTitle(R.string.notice);
                    builder.setMessage(message);
                    builder.setPositiveButton(R.string.earn_point, chartDialogClickListener);
                    builder.setNegativeButton(android.R.string.cancel, new DialogDismissListener(2));
                    Dialog dialog = builder.create();
                    Window window = dialog.getWindow();
                    if (window != null) {
                        window.setDimAmount(0.7f);
                    }
                    dialog.show();
                    return;
                }
                analysisType = AnalysisType.BASIC;
                lSTVActivity.option = analysisType;
                lSTVActivity.openAnalyzer();
                return;
            }
            case 1: {
                // A rewarded ad is preferred. Its points arrive in the callback with the reward
                // amount, only when the ad grants a reward.
                RewardedAd rewardedAd = lSTVActivity.rewardedAd;
                // shown stays true whenever some ad is displayed. It becomes false only when
                // neither a rewarded nor an interstitial ad is loaded.
                boolean shown = true;
                if (rewardedAd != null) {
                    rewardedAd.show(lSTVActivity, reward -> Prefs.addPoints(reward.getAmount()));
                } else {
                    InterstitialAd interstitialAd = lSTVActivity.interstitialAd;
                    if (interstitialAd != null) {
                        interstitialAd.show(lSTVActivity);
                        // The interstitial gives a fixed 2 points straight after show is called.
                        Prefs.addPoints(2);
                    } else {
                        shown = false;
                    }
                }
                // With no ad to show, nothing is earned and the analysis stays closed.
                if (!shown) {
                    Toast.makeText(lSTVActivity, R.string.no_ad, Toast.LENGTH_LONG).show();
                }
                // The dialog is dismissed on every path, whether or not an ad was shown.
                dialogInterface.dismiss();
                return;
            }
            default: {
                // Reached only from the confirm dialog built above, after it checked that the
                // balance was at least 3.
                lSTVActivity.openAnalyzer();
                Prefs.addPoints(-3);
                dialogInterface.dismiss();
                return;
            }
        }
    }
}
