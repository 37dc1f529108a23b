/*
 * Runs when the bind that IabHelper asked for succeeds. It writes the bound service, subscription
 * support and setupDone straight into the helper's public fields, then reports a BillingResult to
 * the setup listener.
 */
package app.wellevia.billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.sylero.livetracking.billing.IabHelper;

import app.billing.BillingResult;

/**
 * Finishes the helper's setup once the Play Store's billing service is bound: checks that in-app
 * billing (API 3) is supported and tells the setup listener.
 */
public class BillingServiceConnection implements ServiceConnection {
    public final IabHelper helper;
    public final IabHelper.SetupFinishedListener listener;

    public BillingServiceConnection(IabHelper helper, IabHelper.SetupFinishedListener listener) {
        this.helper = helper;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // A helper disposed before the bind completed is left untouched, and the listener is not
        // called.
        if (helper.disposed) return;
        helper.service = IInAppBillingService.Stub.asInterface(binder);
        String packageName = helper.context.getPackageName();
        BillingResult result;
        try {
            int response = helper.service.isBillingSupported(3, packageName, "inapp");
            // Code 0 is "OK" in IabHelper's table. Any other code reaches the listener unchanged,
            // and setupDone stays false, so later queries throw IllegalStateException and
            // launchPurchaseFlow reports code 3.
            if (response == 0) {
                helper.subscriptionsSupported = helper.service.isBillingSupported(3, packageName, "subs") == 0;
                helper.setupDone = true;
                result = new BillingResult(0, "Setup successful.");
            } else {
                result = new BillingResult(response, "Error checking for billing v3 support.");
            }
        } catch (RemoteException e) {
            // Code 6 is "Error" in IabHelper's response table.
            result = new BillingResult(6, "RemoteException while setting up in-app billing.");
        }
        if (listener != null) listener.onSetupFinished(result);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only the service is cleared; setupDone keeps its value.
        helper.service = null;
    }
}
