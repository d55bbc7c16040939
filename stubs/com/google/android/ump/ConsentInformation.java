// Stand-in for Google's User Messaging Platform (served only as an AAR; its consent servers cannot
// be reached here). The update always succeeds; its state lives in the default shared preferences
// beside the IAB TCF keys. Privacy options are REQUIRED once an update has run and a TC string is
// stored under IABTCF_TCString, NOT_REQUIRED after an update without one, UNKNOWN before.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ConsentInformation {
    public enum PrivacyOptionsRequirementStatus { UNKNOWN, NOT_REQUIRED, REQUIRED }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    private static final String UPDATED_KEY = "UMP_consentInfoUpdated";
    private final SharedPreferences preferences;

    ConsentInformation(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * The parameters and the failure listener are never used, so under-age tagging changes nothing
     * and no failure reaches the app, unlike UMP, which sends the tag to its servers.
     */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        preferences.edit().putBoolean(UPDATED_KEY, true).apply();
        onSuccess.onConsentInfoUpdateSuccess();
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        if (!preferences.getBoolean(UPDATED_KEY, false)) {
            return PrivacyOptionsRequirementStatus.UNKNOWN;
        }
        return preferences.contains("IABTCF_TCString")
                ? PrivacyOptionsRequirementStatus.REQUIRED : PrivacyOptionsRequirementStatus.NOT_REQUIRED;
    }

    public void reset() {
        SharedPreferences.Editor editor = preferences.edit().remove(UPDATED_KEY);
        for (String key : preferences.getAll().keySet()) {
            if (key.startsWith("IABTCF_")) {
                editor.remove(key);
            }
        }
        editor.apply();
    }
}
