// Stand-in for Play Billing (served only as an AAR; the Play Store cannot be had here):
// answers a product query.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
