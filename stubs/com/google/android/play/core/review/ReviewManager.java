// Stand-in for Play In-App Review (served only as an AAR; the Play Store cannot be had here): a
// request is always granted, and the review flow opens the app's store page on the activity.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;

public class ReviewManager {
    public Task<ReviewInfo> requestReviewFlow() {
        return new Task<>(new ReviewInfo(), null);
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
        return new Task<>(null, null);
    }
}
