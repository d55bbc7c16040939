// Stand-in for Play In-App Review (served only as an AAR; the Play Store cannot be had here):
// a granted review request.
package com.google.android.play.core.review;

public class ReviewInfo {
}
