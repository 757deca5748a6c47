/*
 * Runs a single purchase with no layout of its own. onCreate connects the billing client. A
 * successful setup launches the purchase flow for the checklist item. A failed setup, a disconnect
 * or a purchase update each end in finishPurchase, which sets the result and closes the activity.
 * The activity serves as both billing listeners, so billingClient must exist before any callback
 * can arrive.
 */
package mk.g6.breakupfreedomapp.activity;

import android.app.Activity;
import android.os.Bundle;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

/**
 * Buys the checklist through Google Play billing. Finishes with result code 1 once it is bought,
 * the code InstructionsChecklistFragment.onActivityResult checks, else with RESULT_CANCELED.
 */
public class InAppBillingActivity extends Activity implements BillingClientStateListener, PurchasesUpdatedListener {

    private static final String SKU_CHECKLIST = "checklist";
    private BillingClient billingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity for purchase updates. startConnection then reports back through
        // onBillingSetupFinished or onBillingServiceDisconnected.
        billingClient = BillingClient.newBuilder(this).setListener(this).build();
        billingClient.startConnection(this);
    }

    @Override
    public void onBillingSetupFinished(int responseCode) {
        if (responseCode == BillingClient.BillingResponse.OK) {
            billingClient.launchBillingFlow(this, BillingFlowParams.newBuilder()
                    .setSku(SKU_CHECKLIST)
                    .setType(BillingClient.SkuType.INAPP)
                    .build());
        } else {
            finishPurchase(false);
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        finishPurchase(false);
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        boolean bought = false;
        // A non-OK code, such as a cancelled purchase, or a null list leaves bought false.
        // Otherwise any purchase carrying the checklist SKU sets it, and other items in the list
        // are ignored.
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                bought |= SKU_CHECKLIST.equals(purchase.getSku());
            }
        }
        finishPurchase(bought);
    }

    private void finishPurchase(boolean bought) {
        setResult(bought ? 1 : RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Releases the connection opened in onCreate, whichever callback called finish.
        billingClient.endConnection();
        super.onDestroy();
    }
}
