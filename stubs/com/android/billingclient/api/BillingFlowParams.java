// Stand-in for Google Play billing (com.android.billingclient:billing is not served by the
// registry): what a billing flow is to sell.
package com.android.billingclient.api;

public class BillingFlowParams {

    private String sku;

    public String getSku() {
        return sku;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSku(String sku) {
            params.sku = sku;
            return this;
        }

        /**
         * The type is ignored here, unlike the library.
         */
        public Builder setType(String type) {
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
