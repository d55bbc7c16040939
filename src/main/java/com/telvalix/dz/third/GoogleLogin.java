/*
 * Wraps a Google Sign-In client in a lazily created singleton and reports every outcome to Unity
 * through GooglePlugin.sendMessageToUnity. init must run before login or logout, since both use
 * the client it builds. login launches the sign-in activity. The host then passes its result into
 * onActivityResult, which turns the account into a JSON string holding Token and UserId, or sends
 * a failure message with the status code.
 */
package com.telvalix.dz.third;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.safedk.android.utils.Logger;
import com.telvalix.dz.message.BFMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleLogin {
    /**
     * Tags the sign-in activity so onActivityResult can pick out its result and ignore results
     * with any other request code.
     */
    private static final int REQUEST_CODE_GOOGLE_SIGN_IN = 1001;
    private static final String SERVER_CLIENT_ID = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com";

    private GoogleSignInClient mGoogleSignInClient;

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile GoogleLogin sInstance;

    public static GoogleLogin getInstance() {
        if (null == sInstance) {
            synchronized (GoogleLogin.class) {
                if (null == sInstance) {
                    sInstance = new GoogleLogin();
                }
            }
        }

        return sInstance;
    }

    public void init(Activity activity) {
        GoogleSignInOptions gso =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestId()
                        .requestIdToken(SERVER_CLIENT_ID)
                        .requestServerAuthCode(SERVER_CLIENT_ID)
                        .requestScopes(new Scope("https://www.googleapis.com/auth/plus.me"))
                        .build();

        // Without this call mGoogleSignInClient stays null, and login and logout fail with a
        // NullPointerException.
        mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
    }

    public void login(Activity activity) {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(activity, signInIntent, REQUEST_CODE_GOOGLE_SIGN_IN);
    }

    public void logout(Activity activity) {
        mGoogleSignInClient.signOut().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                // Sent from onComplete without checking the task, so Unity receives the success
                // message even when sign-out fails.
                GooglePlugin.sendMessageToUnity(BFMessage.GOOGLE_LOGOUT_SUCCESS, "");
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_GOOGLE_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled, which routes to
            // the failure message below.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            String loginInfoJsonStr = createLoginInfo(account);
            GooglePlugin.sendMessageToUnity(BFMessage.GOOGLE_LOGIN_SUCCESS, loginInfoJsonStr);

        } catch (ApiException e) {
            GooglePlugin.sendMessageToUnity(BFMessage.GOOGLE_LOGIN_FAILED,
                    "google login failed e:" + e.getStatusCode() + " msg:" + e.getMessage());
        }
    }

    private String createLoginInfo(GoogleSignInAccount account) {
        String idToken = account.getIdToken();
        String uid = account.getId();
        JSONObject info = new JSONObject();
        try {
            // org.json removes a key whose value is null, so a null ID token leaves Token out of
            // the JSON rather than writing null.
            info.put("Token", idToken);
            info.put("UserId", uid);
        } catch (JSONException e) {
            // The catch only prints the trace, so whatever was put is still returned.
            e.printStackTrace();
        }

        return info.toString();
    }

    // Logs the call and skips it when there is no intent to start.
    public static void startActivityForResult(Activity activity, Intent intent,
            int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
