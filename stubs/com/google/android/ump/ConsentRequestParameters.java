// Stand-in for Google's User Messaging Platform (served only as an AAR; its consent servers cannot
// be reached here): what a consent update is asked with.
package com.google.android.ump;

public class ConsentRequestParameters {
    boolean tagForUnderAgeOfConsent;

    public static class Builder {
        private final ConsentRequestParameters params = new ConsentRequestParameters();

        public Builder setTagForUnderAgeOfConsent(boolean tag) {
            params.tagForUnderAgeOfConsent = tag;
            return this;
        }

        public ConsentRequestParameters build() {
            return params;
        }
    }
}
