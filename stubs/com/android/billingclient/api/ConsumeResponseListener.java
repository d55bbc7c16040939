// Stand-in for Play Billing (served only as an AAR; the Play Store cannot be had here):
// answers a consumption.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
