// Stand-in for the Google Play Billing client (com.android.billingclient.api), which is not served
// here in the version the app calls. It answers unpaid: the account owns nothing and every purchase
// flow ends cancelled, unless a test calls BillingClient.setTestPurchases.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * A purchase, read from the store's JSON record of it: "productId", "purchaseToken",
 * "purchaseState" (4 = pending, anything else = purchased) and "acknowledged".
 */
public class Purchase {
    private final JSONObject parsedJson;

    /**
     * The stand-in checks no signature, so signature is not kept.
     */
    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.parsedJson = new JSONObject(jsonPurchaseInfo);
    }

    public String getSku() {
        return parsedJson.optString("productId");
    }

    public String getPurchaseToken() {
        // Reads only "purchaseToken", while the library's Purchase takes the token from "token"
        // first and falls back to "purchaseToken".
        return parsedJson.optString("purchaseToken");
    }

    /** One of {@link PurchaseState}. */
    public int getPurchaseState() {
        return parsedJson.optInt("purchaseState", 1) == 4 ? PurchaseState.PENDING : PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return parsedJson.optBoolean("acknowledged", false);
    }

    /**
     * The same purchase as the store records it once acknowledged.
     */
    Purchase acknowledged() throws JSONException {
        return new Purchase(new JSONObject(parsedJson.toString()).put("acknowledged", true).toString(), "");
    }

    public @interface PurchaseState {
        int PURCHASED = 1;
        int PENDING = 2;
    }

    /**
     * The answer of {@link BillingClient#queryPurchases}: the outcome and the purchases owned.
     */
    public static class PurchasesResult {
        private final BillingResult billingResult;
        private final List<Purchase> purchasesList;

        public PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            this.billingResult = billingResult;
            this.purchasesList = purchasesList;
        }

        public BillingResult getBillingResult() {
            return billingResult;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
