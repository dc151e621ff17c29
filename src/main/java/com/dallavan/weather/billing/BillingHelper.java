/*
 * Wraps the Play Billing client for one activity. The constructor connects at once. On success the
 * listener hears onBillingReady and then the owned in-app purchases, and purchase flows later
 * report through onPurchasesUpdated. Both go through handlePurchases, which keeps only completed
 * purchases, acknowledges new ones and reports the rest. Every failed store call ends in
 * onBillingError.
 */
package com.dallavan.weather.billing;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Connects to the store for one activity. Once connected it tells the listener it is ready, then
 * reports the purchases the user owns; each purchase flow reports its purchases the same way.
 * Only completed purchases are reported, and each one not yet acknowledged is acknowledged.
 */
public class BillingHelper implements PurchasesUpdatedListener {

    public interface BillingListener {
        /** A store call failed; code is a {@link BillingResponseCode}. */
        void onBillingError(String msg, int code);

        /** The store is connected; products may be queried. */
        void onBillingReady();

        /** The completed purchases the store reported; empty when the user owns none. */
        void onPurchasesUpdated(List<Purchase> purchases);
    }

    private final Activity activity;
    private final BillingListener listener;
    private final BillingClient billingClient;

    public BillingHelper(Activity activity, BillingListener listener) {
        this.activity = activity;
        this.listener = listener;
        // Purchase results come back to this object. build requires pending purchases to be
        // enabled.
        billingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        // The connection is asynchronous. Callers must wait for onBillingReady before querying
        // products or launching a flow.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                    listener.onBillingReady();
                    // Ready is sent first, so the listener has set itself up before the purchases
                    // arrive.
                    queryPurchases();
                } else {
                    listener.onBillingError(billingResult.getDebugMessage(), billingResult.getResponseCode());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A dropped connection is reported as an error with code SERVICE_DISCONNECTED.
                listener.onBillingError("Billing service disconnected", BillingResponseCode.SERVICE_DISCONNECTED);
            }
        });
    }

    /**
     * Asks the store for the products skuList of skuType ("inapp"); the answer goes to
     * responseListener on the main thread.
     */
    public void querySkuDetails(String skuType, List<String> skuList, SkuDetailsResponseListener responseListener) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(skuType)
                .build();
        billingClient.querySkuDetailsAsync(params, responseListener);
    }

    /**
     * Starts the store's purchase screen for skuDetails. Its outcome comes to
     * {@link BillingListener#onPurchasesUpdated} or {@link BillingListener#onBillingError}.
     */
    public void launchPurchaseFlow(SkuDetails skuDetails) {
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        // Only a failure to open the purchase screen is reported here. The purchase result arrives
        // later through onPurchasesUpdated.
        BillingResult result = billingClient.launchBillingFlow(activity, params);
        if (result.getResponseCode() != BillingResponseCode.OK) {
            listener.onBillingError(result.getDebugMessage(), result.getResponseCode());
        }
    }

    public void destroy() {
        // The client connects only in the constructor, so a helper is not reused after destroy.
        billingClient.endConnection();
    }

    private void queryPurchases() {
        // Reads the store's purchase list synchronously, for in-app products only.
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (result.getBillingResult().getResponseCode() == BillingResponseCode.OK) {
            handlePurchases(result.getPurchasesList());
        } else {
            listener.onBillingError(result.getBillingResult().getDebugMessage(),
                    result.getBillingResult().getResponseCode());
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A cancelled flow, which arrives as USER_CANCELED, and an OK result with a null list both
        // go to onBillingError.
        if (billingResult.getResponseCode() == BillingResponseCode.OK && purchases != null) {
            handlePurchases(purchases);
        } else {
            listener.onBillingError(billingResult.getDebugMessage(), billingResult.getResponseCode());
        }
    }

    /**
     * Reports the completed purchases and acknowledges those not yet acknowledged. Pending ones
     * are left out until the store reports them completed.
     */
    private void handlePurchases(List<Purchase> purchases) {
        // Take three purchases: one purchased and acknowledged, one pending, one purchased but not
        // acknowledged. Two are reported, and one acknowledgement is sent.
        List<Purchase> completed = new ArrayList<>();
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                completed.add(purchase);
                if (!purchase.isAcknowledged()) {
                    // The acknowledgement runs asynchronously, so the purchase is reported before
                    // it finishes.
                    acknowledge(purchase);
                }
            }
        }
        listener.onPurchasesUpdated(completed);
    }

    private void acknowledge(Purchase purchase) {
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        billingClient.acknowledgePurchase(params, billingResult -> {
            // Success is silent; only a failed acknowledgement reaches the listener.
            if (billingResult.getResponseCode() != BillingResponseCode.OK) {
                listener.onBillingError(billingResult.getDebugMessage(), billingResult.getResponseCode());
            }
        });
    }
}
