// Stand-in for Google Play Billing's product details (billing service, not rebuilt).
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    @Override
    public String toString() {
        return "SkuDetails(" + sku + ", " + type + ")";
    }
}
