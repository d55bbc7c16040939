// Stand-in for Play Billing (served only as an AAR; the Play Store cannot be had here):
// answers an acknowledgement.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
