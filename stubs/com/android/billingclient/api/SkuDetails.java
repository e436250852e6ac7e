// Stand-in for the billing service's SkuDetails: the details of one product id. There is no store
// here, so there is no price: getPrice gives "".
package com.android.billingclient.api;

public final class SkuDetails {
    private final String sku;

    /**
     * Takes the bare product id, where the library's SkuDetails constructor parses a JSON string.
     */
    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return "";
    }
}
