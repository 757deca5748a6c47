// Stand-in for Google Play billing (com.android.billingclient:billing is not served by the
// registry): a bought item.
package com.android.billingclient.api;

public class Purchase {

    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
