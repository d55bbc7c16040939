// Stand-in for Play In-App Review (served only as an AAR; the Play Store cannot be had here).
package com.google.android.play.core.review;

import android.content.Context;

public class ReviewManagerFactory {
    public static ReviewManager create(Context context) {
        return new ReviewManager();
    }
}
