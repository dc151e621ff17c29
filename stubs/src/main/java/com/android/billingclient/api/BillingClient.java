// Stand-in for the Google Play Billing client (com.android.billingclient.api), which is not served
// here in the version the app calls. It answers unpaid: the account owns nothing and every purchase
// flow ends cancelled, unless a test calls BillingClient.setTestPurchases.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's connection to the store. Answers arrive on the main looper, as from the real service,
 * and stop once {@link #endConnection()} is called.
 * <p>
 * The store this stand-in answers for lists every product asked about, without a price, and owns
 * only the purchases a test gave to {@link #setTestPurchases}: none unless a test says so.
 */
public class BillingClient {
    /**
     * The purchases the store reports, shared by every client, as a device's account is.
     */
    private static final List<Purchase> storePurchases = new ArrayList<>();

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connected;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * Ignores context; the Play Billing library's build() throws IllegalArgumentException without
     * a valid one.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Test hook, called by no app code: makes the store report these purchases, from
     * {@link #queryPurchases} and as the outcome of a purchase flow for one of their products.
     * An empty list puts the store back to owning nothing.
     */
    public static void setTestPurchases(List<Purchase> purchases) {
        storePurchases.clear();
        storePurchases.addAll(purchases);
    }

    /**
     * Connects; listener hears OK on the main looper.
     */
    public void startConnection(BillingClientStateListener listener) {
        // Always reports OK without binding to any service; the Play Billing library connects to
        // Google Play asynchronously and can report failures such as BILLING_UNAVAILABLE.
        connected = true;
        post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    /**
     * Disconnects; answers still pending are dropped.
     */
    public void endConnection() {
        connected = false;
    }

    /**
     * Answers with one product for each id asked about, of the type asked, with no price.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        // Before startConnection the listener hears nothing, as post() drops the answer; the Play
        // Billing library reports SERVICE_DISCONNECTED instead.
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            try {
                details.add(new SkuDetails(new JSONObject()
                        .put("productId", sku)
                        .put("type", params.getSkuType())
                        .toString()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), details));
    }

    /**
     * Starts the purchase of the product in params. The purchases listener then hears the
     * store's purchases of that product, or USER_CANCELED when it has none (always, unless a test
     * set some).
     *
     * @return OK when the flow was started; DEVELOPER_ERROR when params hold no product
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (params.getSkuDetails() == null) {
            return result(BillingResponseCode.DEVELOPER_ERROR, "SkuDetails must be set.");
        }
        String sku = params.getSkuDetails().getSku();
        List<Purchase> bought = new ArrayList<>();
        for (Purchase purchase : storePurchases) {
            if (sku.equals(purchase.getSku())) {
                bought.add(purchase);
            }
        }
        if (bought.isEmpty()) {
            post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                    result(BillingResponseCode.USER_CANCELED, "The user canceled the purchase."), null));
        } else {
            post(() -> purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), bought));
        }
        return result(BillingResponseCode.OK, "");
    }

    /**
     * The purchases the store reports, at once. This store sells one type only, so skuType does
     * not narrow them.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        // Answers OK even when not connected, where the Play Billing library gives
        // SERVICE_DISCONNECTED.
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), new ArrayList<>(storePurchases));
    }

    /**
     * Marks the store's purchase with the token in params as acknowledged; ITEM_NOT_OWNED when
     * the store has no such purchase.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        for (int i = 0; i < storePurchases.size(); i++) {
            if (storePurchases.get(i).getPurchaseToken().equals(params.getPurchaseToken())) {
                try {
                    storePurchases.set(i, storePurchases.get(i).acknowledged());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                post(() -> listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK, "")));
                return;
            }
        }
        post(() -> listener.onAcknowledgePurchaseResponse(
                result(BillingResponseCode.ITEM_NOT_OWNED, "The item is not owned.")));
    }

    private static BillingResult result(int responseCode, String debugMessage) {
        return BillingResult.newBuilder()
                .setResponseCode(responseCode)
                .setDebugMessage(debugMessage)
                .build();
    }

    private void post(Runnable answer) {
        mainHandler.post(() -> {
            if (connected) {
                answer.run();
            }
        });
    }

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchasesEnabled;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Accepts purchases that are paid later; they are reported in state PENDING.
         */
        public Builder enablePendingPurchases() {
            this.pendingPurchasesEnabled = true;
            return this;
        }

        /**
         * @throws IllegalArgumentException without a purchases listener or without
         *                                  {@link #enablePendingPurchases()}
         */
        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("A listener for purchase updates must be set.");
            }
            if (!pendingPurchasesEnabled) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            }
            return new BillingClient(listener);
        }
    }
}
