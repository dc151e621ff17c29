// Stand-in for the Google Play Billing client (com.android.billingclient.api), which is not served
// here in the version the app calls. It answers unpaid: the account owns nothing and every purchase
// flow ends cancelled, unless a test calls BillingClient.setTestPurchases.
package com.android.billingclient.api;

/**
 * What {@link BillingClient#launchBillingFlow} sells: one product.
 */
public class BillingFlowParams {
    private final SkuDetails skuDetails;

    private BillingFlowParams(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private SkuDetails skuDetails;

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(skuDetails);
        }
    }
}
