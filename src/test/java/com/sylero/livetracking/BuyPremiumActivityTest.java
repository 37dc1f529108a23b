/*
 * Exercises the premium purchase screen under Robolectric against a billing service that is
 * registered with the shadow package manager. A test may install the store first; start() then
 * builds the activity, swaps in an inventory listener that records every query answer, and drives
 * the activity to visible. The inventory query answers asynchronously, so awaitQueries polls the
 * main looper until the expected number of answers has arrived. The assertions check the plan
 * pager, the helper's setup flag, the log lines and the reported inventory.
 */
package com.sylero.livetracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;
import com.sylero.livetracking.billing.IabHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

import app.billing.BillingResult;
import app.billing.Inventory;

@RunWith(RobolectricTestRunner.class)
public class BuyPremiumActivityTest {

    /**
     * The two lists are filled together, one entry per inventory answer, so index i in each
     * belongs to the same query; each test gets a fresh instance and so empty lists.
     */
    private final List<BillingResult> results = new ArrayList<>();
    private final List<Inventory> inventories = new ArrayList<>();

    /** Registers the stand-in billing service as the Play Store installed on this device. */
    public static void installStore() {
        Application app = RuntimeEnvironment.getApplication();
        // The component sits under the Play Store package, so the app's bind to the store's
        // billing service resolves to this service.
        ComponentName store = new ComponentName("com.android.vending", InAppBillingService.class.getName());
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        packageManager.addServiceIfNotPresent(store);
        // Adding a filter for the bind action lets the bind intent resolve to this component.
        packageManager.addIntentFilterForService(store, new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
        // Binding to the component hands back the binder of a freshly set up service.
        shadowOf(app).setComponentNameAndServiceForBindService(store,
                Robolectric.setupService(InAppBillingService.class).onBind(null));
    }

    private BuyPremiumActivity start() {
        ActivityController<BuyPremiumActivity> controller = Robolectric.buildActivity(BuyPremiumActivity.class).create();
        // The listener is swapped in after create() but before start(), so answers delivered from
        // here on land in the two lists.
        controller.get().inventoryListener = new IabHelper.InventoryListener() {
            @Override
            public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
                results.add(result);
                inventories.add(inventory);
            }
        };
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    // The query runs on its own thread and answers on the main looper.
    private void awaitQueries(int count) throws InterruptedException {
        // Waits at most 500 rounds of 10 ms, about five seconds, idling the main looper each round
        // so answers posted from the query thread get delivered; it stops early once count answers
        // are in.
        for (int i = 0; i < 500 && results.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The count must match exactly, so an extra answer fails too, and the latest answer must
        // be a success.
        assertEquals(count, results.size());
        assertTrue(results.get(count - 1).isSuccess());
    }

    /**
     * Searches the log entries under the activity's tag for an exact match with message.
     */
    private boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BuyPremiumActivity")) {
            if (item.msg.equals(message)) return true;
        }
        return false;
    }

    @Test
    public void showsThreePlansQueriesInventoryAndReportsRefusedPurchase() throws InterruptedException {
        installStore();
        BuyPremiumActivity activity = start();
        assertEquals(3, activity.pager.getAdapter().getCount());
        awaitQueries(1);
        assertTrue(BuyPremiumActivity.iabHelper.setupDone);

        // The installed service refuses the purchase, and the activity logs the refusal with the
        // billing-unavailable response.
        activity.findViewById(R.id.buy_family_premium_monthly).performClick();
        assertTrue(logged("complain: Error purchasing: IabResult: Unable to buy item (response: Billing unavailable)"));
    }

    @Test
    public void withoutStoreSetupReportsBillingUnavailable() {
        start();
        // With no store installed nothing binds, so setup never completes, the failure is logged
        // and no inventory answer arrives.
        assertFalse(BuyPremiumActivity.iabHelper.setupDone);
        assertTrue(logged("Problem setting up in-app billing"));
        assertTrue(results.isEmpty());
    }

    @Test
    public void unverifiedPurchaseIsNotOwnedAndPurchasesUpdatedQueriesAgain() throws InterruptedException {
        installStore();
        // Records a bought item with its purchase JSON and a signature string; the assertion below
        // shows the app does not count it as owned.
        InAppBillingService.markBought("family_premium",
                "{\"productId\":\"family_premium\",\"purchaseState\":0,\"purchaseToken\":\"t1\"}", "c2lnbmVk");
        BuyPremiumActivity activity = start();
        awaitQueries(1);
        assertFalse(inventories.get(0).purchases.containsKey("family_premium"));

        // The purchases-updated broadcast starts a second inventory query, hence the wait for two
        // answers.
        activity.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        awaitQueries(2);
    }
}
