/*
 * Runnable that runs a blocking inventory query through IabHelper and posts the outcome to a
 * listener via a Handler. It must be run off the handler's thread. The helper's async flag is
 * cleared whether the query succeeds or fails. Nothing is delivered if the helper was disposed or
 * no listener was given.
 */
package app.billing;

import android.os.Handler;

import com.sylero.livetracking.billing.IabException;
import com.sylero.livetracking.billing.IabHelper;

import java.util.List;

public class InventoryQueryTask implements Runnable {
    public final IabHelper helper;
    public final IabHelper.QueryInventoryListener listener;
    public final boolean querySkuDetails;
    public final List moreSkus;
    public final List moreSubs;
    public final Handler handler;

    public InventoryQueryTask(IabHelper helper, boolean querySkuDetails,
                              List moreSkus, List moreSubs, IabHelper.QueryInventoryListener listener, Handler handler) {
        this.helper = helper;
        this.querySkuDetails = querySkuDetails;
        this.moreSkus = moreSkus;
        this.moreSubs = moreSubs;
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public void run() {
        // Success is assumed up front and replaced by the exception's result on failure, in which
        // case the inventory stays null.
        BillingResult result = new BillingResult(
                0, "Inventory refresh successful.");
        Inventory inv = null;
        try {
            inv = helper.queryInventory(querySkuDetails, moreSkus, moreSubs);
        } catch (IabException ex) {
            result = ex.result;
        }

        // Runs before the early return, so the helper leaves its busy state even when the result
        // is dropped.
        helper.flagEndAsync();
        if (helper.disposed || listener == null) return;
        // Final copies are needed because the anonymous Runnable can only capture effectively
        // final locals.
        final BillingResult capturedResult = result;
        final Inventory capturedInventory = inv;
        // Deliver the result on the handler's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(capturedResult, capturedInventory);
            }
        });
    }
}
