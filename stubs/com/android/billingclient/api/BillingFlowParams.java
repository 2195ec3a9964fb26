// Stand-in for Google Play Billing's purchase flow parameters (billing service, not rebuilt). The
// flow stand-in answers the same whatever product it is given, so nothing is kept.
package com.android.billingclient.api;

public class BillingFlowParams {
    private BillingFlowParams() {
    }

    public static Builder e() {
        return new Builder();
    }

    public static final class Builder {
        public Builder setSkuDetails(SkuDetails skuDetails) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
