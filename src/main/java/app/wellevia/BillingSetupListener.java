/*
 * Runs when in-app billing setup completes. It logs the outcome and stops if the static helper is
 * null. Otherwise it registers an inventory broadcast receiver on the activity and, when setup
 * succeeded, starts an asynchronous inventory query that reports to the activity's inventory
 * listener.
 */
package app.wellevia;

import android.content.IntentFilter;
import android.util.Log;

import app.billing.BillingResult;
import app.billing.InventoryBroadcastReceiver;
import com.sylero.livetracking.BuyPremiumActivity;
import com.sylero.livetracking.billing.IabHelper;

public class BillingSetupListener implements IabHelper.SetupFinishedListener {
    public final BuyPremiumActivity activity;

    public BillingSetupListener(BuyPremiumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSetupFinished(BillingResult result) {
        Log.d(activity.tag, "Setup finished.");

        if (!result.isSuccess()) {
            // Oh noes, there was a problem.
            Log.d(activity.tag, "Problem setting up in-app billing");
        }

        // Have we been disposed of in the meantime? If so, quit.
        if (BuyPremiumActivity.iabHelper == null) return;

        // The receiver is created and registered even after a failed setup, as long as the helper
        // still exists.
        activity.billingStore = new InventoryBroadcastReceiver(activity);
        IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        activity.registerReceiver(activity.billingStore, broadcastFilter);

        // Now, let's get an inventory of stuff we own.
        Log.d(activity.tag, "Setup successful. Querying inventory.");

        if (BuyPremiumActivity.iabHelper != null && result.isSuccess()) {
            try {
                BuyPremiumActivity.iabHelper.queryInventoryAsync(activity.inventoryListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
                BuyPremiumActivity.showError("Error querying inventory. Another async operation in progress.");
            }
        }
    }
}
