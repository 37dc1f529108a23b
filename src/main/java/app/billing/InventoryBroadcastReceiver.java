/*
 * Broadcast receiver that starts an asynchronous inventory query through the shared billing helper
 * each time a broadcast arrives.
 */
package app.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sylero.livetracking.BuyPremiumActivity;
import com.sylero.livetracking.billing.IabHelper;

public class InventoryBroadcastReceiver extends BroadcastReceiver {
    public final InventoryListener listener;

    public InventoryBroadcastReceiver(InventoryListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            // The listener must actually be a BuyPremiumActivity; any other InventoryListener
            // implementation throws ClassCastException here.
            BuyPremiumActivity activity = (BuyPremiumActivity) listener;

            Log.d(activity.tag, "Received broadcast notification. Querying inventory.");
            try {
                // Results go to the activity's inventoryListener, not to this receiver.
                BuyPremiumActivity.iabHelper.queryInventoryAsync(activity.inventoryListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
                // The helper allows only one async operation at a time; a busy helper is reported,
                // not retried.
                BuyPremiumActivity.showError("Error querying inventory. Another async operation in progress.");
            }
        }
    }

    public interface InventoryListener {

    }
}
