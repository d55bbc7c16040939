/*
 * Static bridge that Unity calls into for Google services on Android, and the channel, through
 * sendMessageToUnity, by which results go back. init must run first: it stores the activity and
 * the Firebase Analytics instance that the other methods read. initLogin and initBilling create
 * the login and billing singletons once. Each action method then checks its helper and posts the
 * call onto the UI thread of UnityPlayer.currentActivity, or else answers at once with a failure
 * or finish message. The consent section runs the User Messaging Platform flow and maps the stored
 * TC string onto Firebase consent settings. There are also FCM token, event logging and in-app
 * review calls.
 */
package com.telvalix.dz.third;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.iabtcf.decoder.TCString;
import com.telvalix.dz.message.BFMessage;
import com.unity3d.player.UnityPlayer;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlugin {
    private static final String LOG_TAG = "GooglePlugin";

    /**
     * Null until init runs; logEvent, logEventBundle and monitorConsentString return without doing
     * anything while it is null.
     */
    public static FirebaseAnalytics mFirebaseAnalytics;
    
    /**
     * Set only by init and passed to every helper, so init must precede initLogin, initBilling,
     * initGDPR and the action methods.
     */
    private static Activity _activity;
    private static GoogleLogin mGoogleLogin;
    private static GoogleBilling mGoogleBilling;
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    /**
     * Assigned in initConsentInformation; isPrivacyOptionsRequired and resetGDPR dereference it,
     * so they need initGDPR to have run.
     */
    private static ConsentInformation consentInformation;

    public static void init(Activity activity) {
        _activity = activity;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
    }

    public static void initLogin() {
        // The null check makes repeat calls do nothing, so the client is built with the activity
        // of the first call only.
        if (mGoogleLogin == null) {
            mGoogleLogin = GoogleLogin.getInstance();
            mGoogleLogin.init(_activity);
        }
    }

    public static void initBilling() {
        // Same once-only rule as initLogin: a later call neither rebuilds billing nor rebinds it
        // to a new activity.
        if (mGoogleBilling == null) {
            mGoogleBilling = GoogleBilling.getInstance();
            mGoogleBilling.init(_activity);
        }
    }
    
    public static void initAdmobRewardedVideo(){
        Log.d("RewardedVideo","android initAdmobRewardedVideo");
    }

    public static void initGDPR() {
        initConsentInformation(_activity);
    }

    public static void login() {
        if (mGoogleLogin != null) {
            // The Runnable is posted on UnityPlayer.currentActivity but signs in with _activity;
            // the result arrives later through onActivityResult, not from this method.
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mGoogleLogin.login(_activity);
                }
            });

        } else {
            // Reported synchronously on the calling thread, since nothing has been posted.
            sendMessageToUnity(BFMessage.GOOGLE_LOGIN_FAILED, "google login failed: not init");
        }
    }

    public static void logout() {
        if (mGoogleLogin != null) {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mGoogleLogin.logout(_activity);
                }
            });

        } else {
            sendMessageToUnity(BFMessage.GOOGLE_LOGOUT_FAILED, "");
        }
    }

    public static void pay(String payType, String productId, String customMsg) {
        if (mGoogleBilling != null) {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // payType, productId and customMsg are captured by the Runnable, which is why
                    // they must stay effectively final.
                    mGoogleBilling.pay(_activity, payType, productId, customMsg);
                }
            });
        } else {
            sendMessageToUnity(BFMessage.GOOGLE_PAY_FAILED, "billing not init");
        }
    }

    public static void queryProductsInfo(String payType, String productJson) {
        if (mGoogleBilling != null) {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mGoogleBilling.queryProductsInfo(payType, productJson);
                }
            });
        } else {
            sendMessageToUnity(BFMessage.QUERY_PRODUCT_FAILED, "billing not init");
        }
    }

    public static void consumeAsync(String purchaseToken) {
        if (mGoogleBilling != null) {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mGoogleBilling.consumeAsync(purchaseToken);
                }
            });
        } else {
            sendMessageToUnity(BFMessage.GOOGLE_CONSUME_FAILED, "billing not init");
        }
    }

    public static void connectGoogleStore() {
        if (mGoogleBilling != null) {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mGoogleBilling.connectGoogleStore();
                }
            });
        } else {
            sendMessageToUnity(BFMessage.GOOGLE_CONNECT_FAILED, "billing not init");
        }
    }

    public static void queryUncompleteOrder(String payType) {
        if (mGoogleBilling != null) {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mGoogleBilling.queryUncompleteOrder(payType);
                }
            });
        } else {
            // Without billing, Unity still gets the finish message with an empty body, so a caller
            // waiting for it gets a reply.
            sendMessageToUnity(BFMessage.QUERY_UNCOMPLETE_ORDER_FINISH, "");
        }
    }

    public static void querySubscribeOrder(String payType) {
        if (mGoogleBilling != null) {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mGoogleBilling.querySubscribeOrder(payType);
                }
            });
        } else {
            // Same as queryUncompleteOrder: an empty-bodied finish message is sent instead of a
            // failure code.
            sendMessageToUnity(BFMessage.QUERY_SUBSCRIBE_FINISH, "");
        }
    }

    /**
     * The host activity must forward its results here; they are dropped when login was never
     * initialized, and GoogleLogin ignores other request codes.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mGoogleLogin != null) {
            mGoogleLogin.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onDestroy() {
        if (mGoogleBilling != null) {
            mGoogleBilling.onDestroy();
        }
    }

    public static void getFirebaseToken() {
        // Get token
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // On failure FIREBASE_TOKEN is still sent but with an empty body, so Unity
                        // gets one message type either way and must treat an empty token as
                        // failure.
                        if (!task.isSuccessful()) {
                            Log.w("FirebaseCrashlytics", "Fetching FCM registration token failed", task.getException());
                            sendMessageToUnity(BFMessage.FIREBASE_TOKEN, "");
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();
                        sendMessageToUnity(BFMessage.FIREBASE_TOKEN, token);
                    }
                });
    }

    // RewardedVideo
    public static void tryLoadRewardedAd() {
        Log.w("", "tryLoadRewardedAd");
    }

    public static void showFullScreenAds() {
      Log.w("", "showFullScreenAds");
    }

    public static void setAdPlacement(String placement){
    }
    
    public static void logCrash(String key, String message) {
    }

    /**
     * Parses eventJson into a Bundle and logs it; malformed JSON throws JSONException to the
     * caller, but nothing is parsed when analytics is not initialized. Example:
     * {"level":3,"score":1.5,"name":"a"} gives level as the int 3, score as the double 1.5 and
     * name as the string "a".
     */
    public static void logEvent(String eventName, String eventJson) throws JSONException {
        Log.w("", "logEvent");
        if (mFirebaseAnalytics == null) {
            return;
        }
        JSONObject data = new JSONObject(eventJson);
        Bundle bundle = new Bundle();
        Iterator<String> it = data.keys();
        while (it.hasNext()) {
            String key = it.next();
            setBundleValue(bundle, key, data.get(key));
        }
        mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    /**
     * Logs the caller's Bundle unchanged, skipping the JSON conversion that logEvent does.
     */
    public static void logEventBundle(String eventName, Bundle bundle) {
        Log.w("", "logEvent");
        if (mFirebaseAnalytics == null) {
            return;
        }
        mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    /**
     * The JSON values are checked against the boxed number and Boolean types; any other value
     * (a string, JSON null, a nested object or array) is put as its text.
     */
    private static void setBundleValue(Bundle bundle, String key, Object value) {
        if (bundle == null)
            return;

        // Whole JSON numbers arrive as Integer, or as Long when too large for an int, so
        // 5000000000 goes through putLong.
        if (value instanceof Double) {
            bundle.putDouble(key, (double) value);
        } else if (value instanceof Float) {
            bundle.putFloat(key, (float) value);
        } else if (value instanceof Integer) {
            bundle.putInt(key, (int) value);
        } else if (value instanceof Long) {
            bundle.putLong(key, (long) value);
        } else if (value instanceof Boolean) {
            bundle.putBoolean(key, (boolean) value);
        } else {
            bundle.putString(key, String.valueOf(value));
        }
    }

    // Sends {"head": type, "body": body} to the Unity SDKManager object.
    public static void sendMessageToUnity(int type, String body) {
        JSONObject data = new JSONObject();
        try {
            // head carries the numeric BFMessage code and body the free text, so a login attempt
            // before initLogin yields head set to GOOGLE_LOGIN_FAILED and body "google login
            // failed: not init".
            data.put("head", type);
            data.put("body", body);
        } catch (JSONException e) {
            // The catch only prints the trace, so a partly built object is still sent.
            e.printStackTrace();
        }

        Log.d(LOG_TAG, type + ":" + body);
        UnityPlayer.UnitySendMessage("SDKManager", "MsgFromAndroidOrIOS", data.toString());
    }

    /**
     * Hashes the first signing certificate of the app's package with the MessageDigest algorithm
     * named by type, and formats it as uppercase hex pairs joined by colons; for example, digest
     * bytes 0x0A, 0xFF give "0A:FF". It returns an empty string when the package or the algorithm
     * cannot be found.
     */
    private static String getSign(String type) {
        try {
            //获取签名
            //获取包管理器
            PackageManager pm = _activity.getPackageManager();
            //获取包信息 参数一：包名 参数二：获取的信息（数字代表）
            PackageInfo packageInfo = pm.getPackageInfo(_activity.getPackageName(), PackageManager.GET_SIGNATURES);
            //获取签名的数组
            Signature[] signatures = packageInfo.signatures;
            //拿到第一个签名
            Signature signature = signatures[0];
            //拿到签名数组的字节数组
            byte[] bytes = signature.toByteArray();
            //把字节数组传进去，生成指纹
            MessageDigest messageDigest = MessageDigest.getInstance(type);
            byte[] shaDigest = messageDigest.digest(bytes);


            //拿到指纹的字节数组，把字节数组转成16进制字符串
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < shaDigest.length; i++) {
                //取出一个字节（8位 2个字符）
                String s = Integer.toHexString(0xFF & shaDigest[i]).toUpperCase(Locale.US);

                // Single-digit values are padded so each byte always takes two characters; for
                // example, 0x0A gives 0A rather than A.
                if (s.length() == 1) {//不足2位 补零
                    hexString.append("0");
                }
                hexString.append(s);
                hexString.append(":");
            }
            String result = hexString.toString();

            //去除最后的冒号
            String sha1 = result.substring(0, result.length() - 1);

            return sha1;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return "";
    }

  // GDPR Region Begin
    public static void initConsentInformation(Activity activity) {
        ConsentRequestParameters params =
            new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        consentInformation.requestConsentInfoUpdate(
            activity,
            params,
            () -> {
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                    activity,
                    loadAndShowError -> {
                        if (loadAndShowError != null) {
                             // Consent gathering failed.
                             Log.w("FirebaseCrashlytics", String.format("%s: %s",
                                 loadAndShowError.getErrorCode(),
                                 loadAndShowError.getMessage()));
                        }
                        // Runs whether the form was shown, not needed or failed, so Firebase
                        // consent follows whatever TC string is stored at this point.
                        monitorConsentString();
                    });
            },
            requestConsentError -> {
                // Consent gathering failed.
                Log.w("FirebaseCrashlytics", String.format("%s: %s",
                   requestConsentError.getErrorCode(),
                   requestConsentError.getMessage()));
            });
    }

    public static boolean isPrivacyOptionsRequired() {
      return consentInformation.getPrivacyOptionsRequirementStatus() ==
            ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    public static void showPrivacyOptionsForm() {
      _activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
              // Shown on the UI thread of _activity; the dismissal listener ignores any FormError,
              // so Unity gets no result from this form.
              UserMessagingPlatform.showPrivacyOptionsForm(
                  _activity,
                  new ConsentForm.OnConsentFormDismissedListener() {
                      @Override
                      public void onConsentFormDismissed(FormError formError) {
                      }
                  }
              );
          }
      });
    }

    public static void resetGDPR() {
      // Resets the stored consent state; like isPrivacyOptionsRequired, it needs initGDPR to have
      // run.
      consentInformation.reset();
    }

    /**
     * Turns the TC string stored under IABTCF_TCString in default shared preferences into one
     * Firebase consent status applied to all four consent types. With no stored string, nothing
     * changes. Example: purposes {1, 2} with vendor 755 consented give GRANTED for all four;
     * purposes {2} alone give DENIED for all four.
     */
    public static void monitorConsentString() {
        if (mFirebaseAnalytics == null) {
            return;
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(
            UnityPlayer.currentActivity.getApplicationContext()
        );

        if (sharedPreferences == null) {
            return;
        }

        String str = sharedPreferences.getString("IABTCF_TCString", "");
        if (str != "" && !str.isEmpty()) {
            // Consent is granted only with purpose 1 and vendor 755 both consented.
            boolean GOOGLE_DL_ENABLED = TCString.decode(str).getPurposesConsent().contains(1);
            boolean GOOGLE_VENDOR_ENABLED = TCString.decode(str).getVendorConsent().contains(755);
            FirebaseAnalytics.ConsentStatus consentStatus = (
                (GOOGLE_DL_ENABLED && GOOGLE_VENDOR_ENABLED) ?
                FirebaseAnalytics.ConsentStatus.GRANTED :
                FirebaseAnalytics.ConsentStatus.DENIED
            );
            // An EnumMap keyed by consent type; all four entries share the same status, so
            // analytics and ad consent cannot differ.
            Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consent = new EnumMap<>(FirebaseAnalytics.ConsentType.class);
            consent.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, consentStatus);
            consent.put(FirebaseAnalytics.ConsentType.AD_STORAGE, consentStatus);
            consent.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, consentStatus);
            consent.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, consentStatus);
            mFirebaseAnalytics.setConsent(consent);
        }
    }
//GDPR Region End

    public static void requestStoreReview() {
        // Each null check ends the call silently, so Unity is never told whether a review was
        // requested.
        Activity activity = UnityPlayer.currentActivity;
        if (activity == null)
        {
            return;
        }

        ReviewManager reviewManager = ReviewManagerFactory.create(activity);
        if (reviewManager == null)
        {
            return;
        }

        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        if (request == null)
        {
            return;
        }

        request.addOnCompleteListener(task -> {
            // Only a successful request launches the flow; a failed request and the launch result
            // are both ignored.
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
                reviewManager.launchReviewFlow(activity, reviewInfo);
            }
        });
    }
}
