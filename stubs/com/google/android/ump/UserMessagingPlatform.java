// Stand-in for Google's User Messaging Platform (served only as an AAR; its consent servers cannot
// be reached here): the forms close at once with no error; the privacy options form answers with
// an error when privacy options are not required.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public class UserMessagingPlatform {
    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity,
            ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }

    public static void showPrivacyOptionsForm(Activity activity,
            ConsentForm.OnConsentFormDismissedListener listener) {
        boolean required = getConsentInformation(activity).getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
        listener.onConsentFormDismissed(required ? null
                : new FormError(FormError.INVALID_OPERATION, "Privacy options are not required"));
    }
}
