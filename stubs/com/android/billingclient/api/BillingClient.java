// Stand-in for Play Billing (served only as an AAR; the Play Store cannot be had here):
// a working store on this device. The caller registers the products, as the Play console holds
// them; purchases stay owned until consumed. A purchase flow ends USER_CANCELED (unpaid) unless a
// test's own call to setNextPurchaseState makes the next one end PURCHASED or PENDING. No key is
// made, so purchases carry an empty signature. Callbacks run at once, on the calling thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {
    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static final Map<String, SkuDetails> products = new LinkedHashMap<>();
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static int nextPurchaseState = Purchase.PurchaseState.UNSPECIFIED_STATE;

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Puts a product on sale, as the Play console would. */
    public static void registerProduct(SkuDetails product) {
        products.put(product.getSku(), product);
    }

    /** For tests only: the next purchase flow ends with this purchase state instead of unpaid. */
    public static void setNextPurchaseState(int purchaseState) {
        nextPurchaseState = purchaseState;
    }

    /**
     * The context is ignored here; Play Billing uses it to reach the Play Store.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchases;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            pendingPurchases = true;
            return this;
        }

        public BillingClient build() {
            if (listener == null || !pendingPurchases) {
                throw new IllegalArgumentException("A purchases listener and pending purchases are required");
            }
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int code) {
        return new BillingResult(code, code == BillingResponseCode.OK ? "" : "Billing response " + code);
    }

    /**
     * Connects at once on the calling thread and never calls onBillingServiceDisconnected, unlike
     * Play Billing, which binds to the Play Store service and reports setup and lost connections
     * asynchronously.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * Products come only from registerProduct, not from the Play console.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        if (!ready) {
            responseListener.onSkuDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), null);
            return;
        }
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skus) {
            SkuDetails product = products.get(sku);
            if (product != null && product.getType().equals(params.type)) {
                found.add(product);
            }
        }
        responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK), found);
    }

    /**
     * No purchase screen opens here: the listener is called before this returns, and without
     * setNextPurchaseState the flow ends USER_CANCELED, whereas Play Billing shows its purchase UI
     * and reports the outcome later.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        int state = nextPurchaseState;
        nextPurchaseState = Purchase.PurchaseState.UNSPECIFIED_STATE;
        if (state == Purchase.PurchaseState.UNSPECIFIED_STATE) {
            listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
            return result(BillingResponseCode.OK);
        }
        Purchase purchase;
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", "GPA." + UUID.randomUUID());
            json.put("purchaseToken", UUID.randomUUID().toString());
            json.put("productId", params.skuDetails.getSku());
            json.put("obfuscatedAccountId", params.obfuscatedAccountId);
            json.put("purchaseState", state);
            // The signature is always empty, whereas Play signs each purchase's JSON with the
            // app's key.
            purchase = new Purchase(json.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        owned.put(purchase.getPurchaseToken(), purchase);
        listener.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(purchase));
        return result(BillingResponseCode.OK);
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        List<Purchase> found = new ArrayList<>();
        if (!ready) {
            responseListener.onQueryPurchasesResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), found);
            return;
        }
        for (Purchase purchase : owned.values()) {
            if (products.get(purchase.getSkus().get(0)).getType().equals(skuType)) {
                found.add(purchase);
            }
        }
        responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK), found);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        int code = !ready ? BillingResponseCode.SERVICE_DISCONNECTED
                : owned.remove(params.purchaseToken) != null ? BillingResponseCode.OK
                : BillingResponseCode.ITEM_NOT_OWNED;
        responseListener.onConsumeResponse(result(code), params.purchaseToken);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        Purchase purchase = owned.get(params.purchaseToken);
        int code = !ready ? BillingResponseCode.SERVICE_DISCONNECTED
                : purchase == null ? BillingResponseCode.ITEM_NOT_OWNED
                : BillingResponseCode.OK;
        if (code == BillingResponseCode.OK) {
            purchase.acknowledged = true;
        }
        responseListener.onAcknowledgePurchaseResponse(result(code));
    }
}
