// Stand-in for the Google Play Billing client (com.android.billingclient.api), which is not served
// here in the version the app calls. It answers unpaid: the account owns nothing and every purchase
// flow ends cancelled, unless a test calls BillingClient.setTestPurchases.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product as the store lists it, read from its JSON record: "productId" and "price".
 */
public class SkuDetails {
    private final JSONObject parsedJson;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        this.parsedJson = new JSONObject(jsonSkuDetails);
    }

    public String getSku() {
        return parsedJson.optString("productId");
    }

    /** The formatted price with its currency, or "" when the store gave none. */
    public String getPrice() {
        return parsedJson.optString("price");
    }
}
