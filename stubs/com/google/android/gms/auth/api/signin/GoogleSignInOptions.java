// Stand-in for Google Sign-In's options (Play services, served only as an AAR): records what the
// app asks the sign-in screen for.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;

public class GoogleSignInOptions {
    /**
     * Google Sign-In's default already asks for the id and basic profile; this default requests
     * nothing.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    final ArrayList<String> requested = new ArrayList<>();
    String serverClientId;

    public static class Builder {
        private final GoogleSignInOptions options = new GoogleSignInOptions();

        public Builder(GoogleSignInOptions base) {
            options.requested.addAll(base.requested);
            options.serverClientId = base.serverClientId;
        }

        public Builder requestEmail() {
            options.requested.add("email");
            return this;
        }

        public Builder requestId() {
            options.requested.add("id");
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            options.requested.add("idToken");
            options.serverClientId = serverClientId;
            return this;
        }

        public Builder requestServerAuthCode(String serverClientId) {
            options.requested.add("serverAuthCode");
            options.serverClientId = serverClientId;
            return this;
        }

        public Builder requestScopes(Scope scope, Scope... more) {
            options.requested.add(scope.toString());
            for (Scope s : more) {
                options.requested.add(s.toString());
            }
            return this;
        }

        public GoogleSignInOptions build() {
            return options;
        }
    }
}
