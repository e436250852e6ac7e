// Stand-in for the billing service's BillingClientStateListener: told when the connection
// started by BillingClient.startConnection is ready (or lost).
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
