// Stand-in for Google Play billing (com.android.billingclient:billing is not served by the
// registry): told when the connection to the store is set up or lost.
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
