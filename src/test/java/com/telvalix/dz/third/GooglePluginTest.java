/*
 * Tests every plug-in job from a freshly started game activity. Each answer is read back from the
 * messages logged under the Unity tag: a JSON object whose head numbers the kind of answer and
 * whose body carries the data. startGame clears the plug-in's static modules before each test, but
 * it does not clear the store's registered products or owned purchases. So every test sells
 * products under names of its own and finds its orders by token or product id rather than by
 * position. The helpers chain: onSale lists products, buy runs a flow, and paidToken, orders and
 * stateOf read the results.
 */
package com.telvalix.dz.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.iabtcf.encoder.TCStringEncoder;
import com.telvalix.dz.MainActivity;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Each job of the plug-in from where Unity starts it: the game's activity, then GooglePlugin. */
@RunWith(RobolectricTestRunner.class)
public class GooglePluginTest {
    private ActivityController<MainActivity> game;
    private MainActivity activity;

    @Before
    public void startGame() throws Exception {
        // GooglePlugin keeps its modules in static fields: each test starts from none.
        for (String name : new String[] {"_activity", "mGoogleLogin", "mGoogleBilling", "consentInformation"}) {
            Field field = GooglePlugin.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // GoogleBilling's sInstance is cleared as well, so no billing module survives from an
        // earlier test.
        Field billing = GoogleBilling.class.getDeclaredField("sInstance");
        billing.setAccessible(true);
        billing.set(null, null);
        game = Robolectric.buildActivity(MainActivity.class).setup();
        activity = game.get();
        GooglePlugin.init(activity);
    }

    /**
     * Each Unity-tagged log is read from its first '{' as a JSON object; a message without one
     * makes substring(-1) throw.
     */
    private static List<JSONObject> messages() throws JSONException {
        List<JSONObject> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(new JSONObject(item.msg.substring(item.msg.indexOf('{'))));
        }
        return messages;
    }

    private static List<Integer> heads() throws JSONException {
        List<Integer> heads = new ArrayList<>();
        for (JSONObject message : messages()) {
            heads.add(message.getInt("head"));
        }
        return heads;
    }

    /**
     * Throws IndexOutOfBoundsException when nothing has been sent to Unity yet.
     */
    private static JSONObject last() throws JSONException {
        List<JSONObject> messages = messages();
        return messages.get(messages.size() - 1);
    }

    /** Puts the products on sale, connects the store and queries them, as the game does before paying. */
    private static void onSale(String type, String... skus) throws JSONException {
        // Every product gets the same price; registering a sku again replaces the earlier product,
        // so calling this twice in a test is allowed.
        for (String sku : skus) {
            BillingClient.registerProduct(new SkuDetails("{\"productId\":\"" + sku + "\",\"type\":\"" + type
                    + "\",\"price\":\"$0.99\",\"price_amount_micros\":990000}"));
        }
        // Each call answers head 7 again, as storeConnects shows.
        GooglePlugin.initBilling();
        GooglePlugin.queryProductsInfo(type, new JSONArray(Arrays.asList(skus)).toString());
    }

    /** Pays with the next flow ending in the given state; answers the purchase message. */
    private static JSONObject buy(String type, String sku, int purchaseState) throws JSONException {
        // The state applies to this one flow only; the store resets it to unpaid as soon as the
        // flow starts.
        BillingClient.setNextPurchaseState(purchaseState);
        GooglePlugin.pay(type, sku, "player-1");
        return last();
    }

    private static String paidToken(String type, String sku) throws JSONException {
        return new JSONObject(buy(type, sku, Purchase.PurchaseState.PURCHASED).getString("body")).getString("purchaseToken");
    }

    /**
     * true reads the subscription list (head 16) and false reads the unfinished orders (head 11);
     * the body is a JSON array either way.
     */
    private static JSONArray orders(String type, boolean subscriptions) throws JSONException {
        if (subscriptions) {
            GooglePlugin.querySubscribeOrder(type);
        } else {
            GooglePlugin.queryUncompleteOrder(type);
        }
        return new JSONArray(last().getString("body"));
    }

    /**
     * Returns null when no order matches, which the tests use to prove that an order is gone.
     */
    private static String stateOf(JSONArray orders, String key, String value) throws JSONException {
        for (int i = 0; i < orders.length(); i++) {
            if (value.equals(orders.getJSONObject(i).optString(key))) {
                return orders.getJSONObject(i).getString("purchaseState");
            }
        }
        return null;
    }

    @Test
    public void startBindsTheActivityAndAnalytics() {
        // init makes the game's activity Unity's current activity and creates the analytics
        // instance.
        assertSame(activity, UnityPlayer.currentActivity);
        assertNotNull(GooglePlugin.mFirebaseAnalytics);
        assertEquals("com.belvevik.smash.eap", activity.getPackageName());
    }

    /**
     * Without initLogin or initBilling every call still answers Unity, each with its failure head:
     * 2, 14, 5, 10, 13, 8, 11, 16 in call order. The exact list also shows that startGame sends
     * nothing.
     */
    @Test
    public void entryPointsAnswerBeforeTheirModuleIsInitialised() throws JSONException {
        GooglePlugin.login();
        GooglePlugin.logout();
        GooglePlugin.pay("inapp", "gem", "");
        GooglePlugin.queryProductsInfo("inapp", "[\"gem\"]");
        GooglePlugin.consumeAsync("token");
        GooglePlugin.connectGoogleStore();
        GooglePlugin.queryUncompleteOrder("inapp");
        GooglePlugin.querySubscribeOrder("subs");
        assertEquals(Arrays.asList(2, 14, 5, 10, 13, 8, 11, 16), heads());
        assertEquals("google login failed: not init", messages().get(0).getString("body"));
    }

    @Test
    public void signInAnswersTokenAndUserId() throws JSONException {
        GooglePlugin.initLogin();
        GooglePlugin.login();
        // The screen is answered through the activity, so the result travels through
        // MainActivity.onActivityResult into the plug-in.
        Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(screen, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignIn.EXTRA_ACCOUNT_ID, "u-17").putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "t-17"));
        assertEquals(1, last().getInt("head"));
        JSONObject body = new JSONObject(last().getString("body"));
        assertEquals("t-17", body.getString("Token"));
        assertEquals("u-17", body.getString("UserId"));
    }

    @Test
    public void signInWithoutAnAccountFails() throws JSONException {
        GooglePlugin.initLogin();
        GooglePlugin.login();
        Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancelled screen with no data answers head 2, and the body carries status code 12501.
        shadowOf(activity).receiveResult(screen, Activity.RESULT_CANCELED, null);
        assertEquals(2, last().getInt("head"));
        assertEquals("google login failed e:12501 msg:12501: Sign in cancelled", last().getString("body"));
    }

    @Test
    public void signOutAnswersHead3() throws JSONException {
        GooglePlugin.initLogin();
        GooglePlugin.logout();
        assertEquals(Arrays.asList(3), heads());
    }

    @Test
    public void storeConnects() throws JSONException {
        GooglePlugin.initBilling();
        GooglePlugin.connectGoogleStore();
        // initBilling connects and answers 7 by itself, so one explicit connect gives two sevens.
        assertEquals(Arrays.asList(7, 7), heads());
    }

    @Test
    public void productQueryListsTheProductsOnSale() throws JSONException {
        onSale("inapp", "query_a", "query_b");
        assertEquals(9, last().getInt("head"));
        JSONArray products = new JSONArray(last().getString("body"));
        assertEquals(2, products.length());
        assertEquals("query_b", products.getJSONObject(1).getString("sku"));
        // The price in micros comes back as a string: 990000 for the $0.99 that onSale sets.
        assertEquals("990000", products.getJSONObject(0).getString("priceAmountMicros"));
    }

    @Test
    public void productQueryFailuresAndTypes() throws JSONException {
        onSale("subs", "types_sub");
        // Text that is not a JSON array answers 10.
        GooglePlugin.queryProductsInfo("inapp", "not json");
        assertEquals(10, last().getInt("head"));
        // A subscription's sku queried as inapp finds nothing in this store, which also answers
        // 10.
        GooglePlugin.queryProductsInfo("inapp", "[\"types_sub\"]");
        assertEquals(10, last().getInt("head"));
        onSale("inapp", "types_gem");
        // types_sub was only put on sale as a subscription, so paying for it as inapp cannot find
        // it.
        GooglePlugin.pay("inapp", "types_sub", "player-1");
        assertEquals(5, last().getInt("head"));
        assertEquals("sku not found! please contact developer", last().getString("body"));
    }

    @Test
    public void unpaidPurchaseIsCancelled() throws JSONException {
        onSale("inapp", "unpaid_gem");
        // No purchase state was set, so the flow ends unpaid and answers 6, the cancel head.
        GooglePlugin.pay("inapp", "unpaid_gem", "player-1");
        assertEquals(6, last().getInt("head"));
    }

    @Test
    public void purchaseOutcomes() throws JSONException {
        GooglePlugin.initBilling();
        // Paying before any product query answers "no sku", even with the store connected.
        GooglePlugin.pay("inapp", "outcome_gem", "player-1");
        assertEquals("no sku", last().getString("body"));

        onSale("inapp", "outcome_gem");
        JSONObject paid = buy("inapp", "outcome_gem", Purchase.PurchaseState.PURCHASED);
        assertEquals(4, paid.getInt("head"));
        JSONObject order = new JSONObject(paid.getString("body"));
        assertEquals("outcome_gem", order.getString("productId"));
        assertEquals("player-1", order.getString("obfuscatedAccountId"));
        // This store signs nothing, so the signature check fails and the flag reads the string
        // false.
        assertEquals("false", order.getString("signtureFlag"));
        assertTrue(order.getString("orderId").startsWith("GPA."));
        assertFalse(order.getString("purchaseToken").isEmpty());

        // A pending purchase is not delivered as paid: it answers 5.
        assertEquals(5, buy("inapp", "outcome_gem", Purchase.PurchaseState.PENDING).getInt("head"));
    }

    @Test
    public void consumeFinishesAnInAppPurchaseAndAcknowledgesASubscription() throws JSONException {
        onSale("inapp", "consume_gem");
        String token = paidToken("inapp", "consume_gem");
        // Consuming an in-app purchase removes it from the store, so its token disappears from the
        // unfinished orders.
        GooglePlugin.consumeAsync(token);
        assertEquals(12, last().getInt("head"));
        assertNull(stateOf(orders("inapp", false), "purchaseToken", token));

        onSale("subs", "consume_sub");
        String subToken = paidToken("subs", "consume_sub");
        // A subscription token also answers 12 but stays owned: it leaves the unfinished orders
        // and still shows state 1 among the subscriptions.
        GooglePlugin.consumeAsync(subToken);
        assertEquals(12, last().getInt("head"));
        assertNull(stateOf(orders("subs", false), "purchaseToken", subToken));
        assertEquals("1", stateOf(orders("subs", true), "purchaseToken", subToken));
    }

    @Test
    public void unfinishedOrdersListPurchasedAndPending() throws JSONException {
        onSale("inapp", "open_gem", "pending_gem");
        String token = paidToken("inapp", "open_gem");
        buy("inapp", "pending_gem", Purchase.PurchaseState.PENDING);
        JSONArray orders = orders("inapp", false);
        assertEquals(11, last().getInt("head"));
        // Paid orders show state "1" and pending ones "2", both as strings; the pending one is
        // looked up by product id.
        assertEquals("1", stateOf(orders, "purchaseToken", token));
        assertEquals("2", stateOf(orders, "productId", "pending_gem"));
    }

    @Test
    public void subscriptionsListThePurchasedOnes() throws JSONException {
        onSale("subs", "listed_sub");
        buy("subs", "listed_sub", Purchase.PurchaseState.PURCHASED);
        JSONArray orders = orders("subs", true);
        assertEquals(16, last().getInt("head"));
        assertEquals("1", stateOf(orders, "productId", "listed_sub"));
    }

    @Test
    public void shutdownEndsTheStoreConnection() throws JSONException {
        // After the game is destroyed, the query still answers 11, but with an empty body instead
        // of an order list.
        GooglePlugin.initBilling();
        game.destroy();
        GooglePlugin.queryUncompleteOrder("inapp");
        assertEquals(11, last().getInt("head"));
        assertEquals("", last().getString("body"));
    }

    @Test
    public void pushTokenIsSent() throws JSONException {
        GooglePlugin.getFirebaseToken();
        assertEquals(Arrays.asList(15), heads());
        // Only that the token is not empty is checked, not its form.
        assertFalse(last().getString("body").isEmpty());
    }

    @Test
    public void analyticsEventsKeepTheirTypes() throws JSONException {
        // Value types survive: 3 stays an Integer, 5000000000 (too big for an int) becomes a Long,
        // 1.5 a Double and true a Boolean.
        GooglePlugin.logEvent("typed", "{\"i\":3,\"l\":5000000000,\"d\":1.5,\"b\":true,\"s\":\"knight\"}");
        Bundle params = GooglePlugin.mFirebaseAnalytics.events.get(0).second;
        assertEquals("typed", GooglePlugin.mFirebaseAnalytics.events.get(0).first);
        assertEquals(3, params.get("i"));
        assertEquals(5000000000L, params.get("l"));
        assertEquals(1.5, params.get("d"));
        assertEquals(true, params.get("b"));
        assertEquals("knight", params.get("s"));
        // Malformed JSON escapes logEvent as a JSONException.
        assertThrows(JSONException.class, () -> GooglePlugin.logEvent("bad", "{level"));

        Bundle bundle = new Bundle();
        GooglePlugin.logEventBundle("bundled", bundle);
        // logEventBundle hands over the very Bundle it was given.
        assertSame(bundle, GooglePlugin.mFirebaseAnalytics.events.get(1).second);

        GooglePlugin.logEvent("nested", "{\"o\":{\"a\":1},\"n\":null}");
        // A nested object is passed as its JSON text, and a JSON null as the string "null".
        assertEquals("{\"a\":1}", GooglePlugin.mFirebaseAnalytics.events.get(2).second.get("o"));
        assertEquals("null", GooglePlugin.mFirebaseAnalytics.events.get(2).second.get("n"));
    }

    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /**
     * Builds a version-2 TC string with purpose 1 and the given vendors consented; apply() updates
     * the in-memory preferences at once, so an initGDPR call right after reads the new string.
     */
    private void storeTcString(int... vendors) {
        TCStringEncoder.Builder tc = TCStringEncoder.newBuilder().version(2).created(Instant.now())
                .lastUpdated(Instant.now()).cmpId(1).cmpVersion(1).consentScreen(1).consentLanguage("EN")
                .vendorListVersion(1).tcfPolicyVersion(2).addPurposesConsent(1);
        for (int vendor : vendors) {
            tc.addVendorConsent(vendor);
        }
        preferences().edit().putString("IABTCF_TCString", tc.encode()).apply();
    }

    @Test
    public void consentFollowsTheTcString() {
        FirebaseAnalytics analytics = GooglePlugin.mFirebaseAnalytics;
        GooglePlugin.initGDPR();
        // With no TC string stored, initGDPR sets no consent at all.
        assertTrue(analytics.consent.isEmpty());

        // With vendor 755 consented, all four consent types are set and none is denied.
        storeTcString(755);
        GooglePlugin.initGDPR();
        assertEquals(4, analytics.consent.size());
        assertFalse(analytics.consent.containsValue(FirebaseAnalytics.ConsentStatus.DENIED));

        // With other vendors but not 755, the same four types are set and none is granted.
        storeTcString(1, 754);
        GooglePlugin.initGDPR();
        assertEquals(4, analytics.consent.size());
        assertFalse(analytics.consent.containsValue(FirebaseAnalytics.ConsentStatus.GRANTED));
    }

    @Test
    public void privacyOptionsFollowTheConsentState() {
        storeTcString(755);
        GooglePlugin.initGDPR();
        assertTrue(GooglePlugin.isPrivacyOptionsRequired());
        // Showing the form in between changes nothing this test checks; resetGDPR then clears the
        // requirement and removes the stored TC string.
        GooglePlugin.showPrivacyOptionsForm();
        GooglePlugin.resetGDPR();
        assertFalse(GooglePlugin.isPrivacyOptionsRequired());
        assertFalse(preferences().contains("IABTCF_TCString"));
    }

    @Test
    public void storeReviewOpensTheStorePage() {
        GooglePlugin.requestStoreReview();
        // The store page is built from the activity's package name.
        assertEquals("market://details?id=com.belvevik.smash.eap",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void purchaseSignatureIsRefusedWithoutAValidOne() throws Exception {
        // The app's key constant is read by its field name, so renaming it breaks this test.
        Field field = GoogleBilling.class.getDeclaredField("BASE_64_ENCODED_PUBLIC_KEY");
        field.setAccessible(true);
        String key = (String) field.get(null);
        String data = "{\"orderId\":\"GPA.1\"}";
        // An empty signature fails at once, a signature that does not match the key fails
        // verification, and another value in place of the key fails as well; all three give false.
        assertFalse(Security.verifyPurchase(key, data, ""));
        assertFalse(Security.verifyPurchase(key, data, "c2lnbmF0dXJlIG9mIGFub3RoZXIga2V5"));
        assertFalse(Security.verifyPurchase("bm90IGEga2V5", data, "c2lnbmF0dXJl"));
    }
}
