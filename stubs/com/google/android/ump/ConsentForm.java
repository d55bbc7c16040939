// Stand-in for Google's User Messaging Platform (served only as an AAR; its consent servers cannot
// be reached here): told when a consent form closes.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
