// Stand-in for Play Billing (served only as an AAR; the Play Store cannot be had here):
// answers a query of the owned purchases.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
