/*
 * Shows a three-page premium purchase screen and starts in-app billing setup when it opens.
 * onCreate applies any saved locale and stores the activity in the static appContext, which the
 * static purchase listener and showError use for their log tags. It then creates the shared
 * IabHelper with the public key and either binds the Play billing service or reports failure to a
 * BillingSetupListener. The pager's adapter builds one BuyPremiumFragment for each page index.
 */
package com.sylero.livetracking;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.sylero.livetracking.billing.IabHelper;

import app.wellevia.BillingSetupListener;
import app.wellevia.billing.BillingServiceConnection;
import app.billing.InventoryBroadcastReceiver;
import app.billing.BillingResult;
import app.billing.Purchase;
import app.fragments.BuyPremiumFragment;

import java.util.List;
import helpers.AppHelper;
import helpers.Prefs;

public class BuyPremiumActivity extends AppCompatActivity implements InventoryBroadcastReceiver.InventoryListener {

    public final String tag = getClass().getSimpleName();
    public final Context context = this;

    public static Context appContext;

    public static IabHelper iabHelper = null;

    /**
     * Static, so the billing helper can be given it without holding an activity reference. It
     * returns early when iabHelper is null, and for a result that is not successful it goes on to
     * showError.
     */
    public static IabHelper.OnPurchaseFinishedListener purchaseListener = new IabHelper.OnPurchaseFinishedListener() {
        public void onPurchaseFinished(BillingResult result, Purchase purchase) {
            Log.d(appContext.getClass().getSimpleName(), "Purchase finished: " + result + ", purchase: " + null);
            // if we were disposed of in the meantime, quit.
            if (iabHelper == null) return;
            if (result.isSuccess()) {
                throw null;
            }
            showError("Error purchasing: " + result);
        }
    };

    /**
     * Only logs the message, tagged with the class name of appContext, so onCreate must have set
     * appContext first or the call throws NullPointerException.
     */
    public static void showError(String message) {
        Log.d(appContext.getClass().getSimpleName(), "complain: " + message);
    }

    public IabHelper.InventoryListener inventoryListener = new IabHelper.InventoryListener() {};

    public InventoryBroadcastReceiver billingStore;
    public androidx.viewpager.widget.PagerAdapter pagerAdapter;
    public ViewPager pager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Prefs.with(context).contains("locale")) {
            AppHelper.applyLocale(context, Prefs.with(context).getString("locale", ""));
        }
        setTitle(getResources().getString(R.string.buy_premium_title));
        setContentView(R.layout.activity_buy_premium);
        // Assigned before the helper is created so that the static listener and showError already
        // have a context to log with.
        appContext = this;

        String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAs3jW85CxjJu0fKeZJg+wZZ4pAJMPaBJw3p0zC7eARxtlhQUE3IY5thgfAf0yDQRrQw6aGbPCJSb3oO0eecVG9hurb7LECwizLM1gFGT6BAivo48pZ/wJA/6H0wHlSNVsKaUK8tTbnqzp9w/13bajs6q+YlH6Gvk8OOW9K8lR/xaJkUUxKIDxvpzE/MszzsppsHSUV5U91RiLUCNmqVxXvgdjy5WK5g8sScA4sZ0jxnD/CrHg45uzZyQ+i3LbXX7xe/gz8lC0oL2/NKvWjxVtfuQP/2sEW0QpBZ3VqR1y35wpDzr2zCauPfWMLu822BqEfjsloI1nMoJWZECXAn0QgwIDAQAB";


        // Create the helper, passing it our context and the public key to verify signatures with
        Log.d(tag, "Creating IAB helper.");
        iabHelper = new IabHelper(this, base64EncodedPublicKey);

        iabHelper.checkNotDisposed();

        // disable debug logging
        iabHelper.debugLog = false;

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.d(tag, "Starting setup.");
        IabHelper helper = iabHelper;
        BillingSetupListener setupListener = new BillingSetupListener(this);
        helper.checkNotDisposed();
        // Setup may run only once for each helper instance; a new helper was created just above,
        // so this guards against the same instance being set up twice.
        if (helper.setupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        // debugLog was set to false just above, so this branch is skipped on this path.
        if (helper.debugLog) {
            Log.d("IabHelper", "Starting in-app billing setup.");
        }
        helper.serviceConnection = new BillingServiceConnection(helper, setupListener);
        // The bind intent is limited to the Play Store package, so only that app's billing service
        // can match it.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        List<ResolveInfo> services = helper.context.getPackageManager().queryIntentServices(intent, 0);
        // When no service matches, no bind is attempted and the setup listener gets result code 3
        // right away on the calling thread, not later through the service connection.
        if (services != null && !services.isEmpty()) {
            helper.context.bindService(intent, helper.serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            setupListener.onSetupFinished(new BillingResult(3, "Billing service unavailable on device."));
        }

        pager = findViewById(R.id.pager);

        pagerAdapter = new PlanPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
    }


    public class PlanPagerAdapter extends FragmentPagerAdapter {
        public PlanPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Each page index from 0 to 2, as bounded by getCount, is passed to a new fragment
            // along with the activity context.
            return new BuyPremiumFragment(context, i);
        }

        @Override
        public int getCount() {
            return 3;
        }
    }
}
