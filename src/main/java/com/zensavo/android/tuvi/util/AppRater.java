package com.zensavo.android.tuvi.util;

import android.app.Activity;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

/** Rating the app from the older screens: the store's review flow, as the settings tab's rate. */
public final class AppRater {
	private AppRater() {
	}

	public static void rateApp(Activity activity) {
		ReviewManager manager = ReviewManagerFactory.create(activity);
		// The review is launched only after its request succeeds; a failed request is dropped.
		manager.requestReviewFlow().addOnCompleteListener(task -> {
			if (task.isSuccessful())
				manager.launchReviewFlow(activity, task.getResult());
		});
	}
}
