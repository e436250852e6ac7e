// Stand-in for the billing service's BillingClient (no store here, so nothing is ever paid for):
// the connection always succeeds, queryPurchases lists only products a test marked as owned,
// querySkuDetailsAsync answers with details for the asked in-app product ids, and every
// purchase flow ends in onPurchasesUpdated with USER_CANCELED (ITEM_ALREADY_OWNED for a product
// a test owns).
// Answers reach the listeners on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    // Owned in-app products (sku -> acknowledged). Only markOwnedForTest adds to it.
    private static final Map<String, Boolean> OWNED = new LinkedHashMap<String, Boolean>();

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here; the real client binds to the Play Store service through it.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * For tests only: makes the in-app product sku owned (PURCHASED and acknowledged), as if it
     * had been bought earlier. Nothing in the app or its start calls this.
     */
    public static void markOwnedForTest(String sku) {
        synchronized (OWNED) {
            OWNED.put(sku, Boolean.TRUE);
        }
    }

    /** For tests only: forgets every product marked by markOwnedForTest. */
    public static void clearOwnedForTest() {
        synchronized (OWNED) {
            OWNED.clear();
        }
    }

    /**
     * Unlike the real client, no service is bound and onBillingServiceDisconnected is never
     * called.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<Purchase>();
        if (SkuType.INAPP.equals(skuType)) {
            synchronized (OWNED) {
                for (Map.Entry<String, Boolean> entry : OWNED.entrySet()) {
                    purchases.add(new Purchase(entry.getKey(), tokenFor(entry.getKey()),
                            Purchase.PurchaseState.PURCHASED, entry.getValue()));
                }
            }
        }
        return new Purchase.PurchasesResult(purchases);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> details = new ArrayList<SkuDetails>();
        // Every product here is an in-app product.
        if (SkuType.INAPP.equals(params.getSkuType())) {
            for (String sku : params.getSkusList()) {
                details.add(new SkuDetails(sku));
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
            }
        });
    }

    /**
     * Opens no purchase screen: the flow "starts" (OK is returned) and then ends as cancelled by
     * the user, or as already owned when a test marked the product owned.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final BillingResult outcome;
        if (isOwned(params.getSkuDetails().getSku())) {
            outcome = new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item already owned");
        } else {
            outcome = new BillingResult(BillingResponseCode.USER_CANCELED, "No store here: nothing can be bought");
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPurchasesUpdated(outcome, null);
                }
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    /**
     * No store is asked, unlike the real call: OK comes only when the token equals "token-" plus
     * an owned sku; otherwise the answer is ITEM_NOT_OWNED.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    final AcknowledgePurchaseResponseListener responseListener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (OWNED) {
            for (String sku : OWNED.keySet()) {
                if (tokenFor(sku).equals(params.getPurchaseToken())) {
                    OWNED.put(sku, Boolean.TRUE);
                    code = BillingResponseCode.OK;
                }
            }
        }
        final BillingResult result = new BillingResult(code, "");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onAcknowledgePurchaseResponse(result);
            }
        });
    }

    private static boolean isOwned(String sku) {
        synchronized (OWNED) {
            return OWNED.containsKey(sku);
        }
    }

    private static String tokenFor(String sku) {
        return "token-" + sku;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        /**
         * Does nothing here, and build accepts a null listener. The real build throws
         * IllegalArgumentException when pending purchases were not enabled or no listener was set.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
