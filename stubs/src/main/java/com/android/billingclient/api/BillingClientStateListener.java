// Stand-in for the Google Play Billing client (com.android.billingclient.api), which is not served
// here in the version the app calls. It answers unpaid: the account owns nothing and every purchase
// flow ends cancelled, unless a test calls BillingClient.setTestPurchases.
package com.android.billingclient.api;

/**
 * Told how a connection to the billing service went. Called on the main thread.
 */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
