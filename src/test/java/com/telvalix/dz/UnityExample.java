/*
 * Runs once through every plug-in job in the order a game would: sign in and out, set up the store
 * and buy, read the push token and log an event, set consent from a stored TC string, ask for a
 * review, then close the game. Each call answers through messages logged under the Unity tag.
 * These are printed only at the end, together with the analytics log.
 */
package com.telvalix.dz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.iabtcf.encoder.TCStringEncoder;
import com.telvalix.dz.third.GooglePlugin;

import java.time.Instant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays Unity's part: starts the game's activity, calls GooglePlugin as the game's C# would,
 * answers the sign-in screen as the player would, and prints what reaches Unity (and Analytics).
 * Not run by default: mvn -q test -Dtest=UnityExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    @Test
    public void play() throws Exception {
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        Activity activity = game.get();
        // init binds the plug-in to this activity, the one whose onActivityResult carries the
        // sign-in answer below.
        GooglePlugin.init(activity);

        GooglePlugin.initLogin();
        GooglePlugin.login();
        // The sign-in screen that login started is answered as a player would; the result goes
        // through MainActivity.onActivityResult to the plug-in, which answers Unity with the token
        // and the user id.
        Intent signInScreen = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(signInScreen, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignIn.EXTRA_ACCOUNT_ID, "108562019347")
                .putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "id-token-of-108562019347"));
        GooglePlugin.logout();

        // Products go on sale before initBilling, and they must be queried before pay, or pay
        // answers with "no sku".
        BillingClient.registerProduct(new SkuDetails("{\"productId\":\"gems_100\",\"type\":\"inapp\","
                + "\"title\":\"100 Gems\",\"description\":\"A pouch of gems\",\"price\":\"$0.99\","
                + "\"price_amount_micros\":990000,\"price_currency_code\":\"USD\"}"));
        BillingClient.registerProduct(new SkuDetails("{\"productId\":\"gems_550\",\"type\":\"inapp\","
                + "\"title\":\"550 Gems\",\"description\":\"A chest of gems\",\"price\":\"$4.99\","
                + "\"price_amount_micros\":4990000,\"price_currency_code\":\"USD\"}"));
        GooglePlugin.initBilling();
        GooglePlugin.queryProductsInfo("inapp", "[\"gems_100\",\"gems_550\"]");
        // No purchase state was set, so this store ends the flow unpaid and the game hears a
        // cancel.
        GooglePlugin.pay("inapp", "gems_100", "player-7");
        GooglePlugin.queryUncompleteOrder("inapp");
        GooglePlugin.querySubscribeOrder("subs");
        // The store holds no purchase with this token, so the consume fails.
        GooglePlugin.consumeAsync("a-token-the-store-does-not-hold");

        GooglePlugin.getFirebaseToken();
        GooglePlugin.logEvent("level_up", "{\"level\":3,\"score\":1250.5,\"boss\":true,\"hero\":\"knight\"}");

        // Purpose 1 and vendor 755 are consented; with this string, initGDPR sets every consent
        // type and privacy options are reported as required.
        String tcString = TCStringEncoder.newBuilder().version(2).created(Instant.now())
                .lastUpdated(Instant.now()).cmpId(1).cmpVersion(1).consentScreen(1)
                .consentLanguage("EN").vendorListVersion(1).tcfPolicyVersion(2)
                .addPurposesConsent(1).addVendorConsent(755).encode();
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("IABTCF_TCString", tcString).apply();
        GooglePlugin.initGDPR();
        System.out.println("isPrivacyOptionsRequired: " + GooglePlugin.isPrivacyOptionsRequired());

        GooglePlugin.requestStoreReview();
        System.out.println("store review opened: " + shadowOf(activity).getNextStartedActivity().getData());
        // Destroying the game runs MainActivity.onDestroy, which shuts the plug-in down.
        game.destroy();

        // ShadowLog holds every log of the run, so the Unity and FirebaseAnalytics entries are
        // picked out by tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("Unity") || item.tag.equals("FirebaseAnalytics")) {
                System.out.println(item.tag + ": " + item.msg);
            }
        }
    }
}
