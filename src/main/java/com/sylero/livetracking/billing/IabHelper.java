/*
 * Keeps its state in public fields that BillingServiceConnection fills during setup; service,
 * setupDone and subscriptionsSupported must be set before a query or purchase works.
 * flagStartAsync and flagEndAsync guard one named operation at a time. queryInventoryAsync takes
 * the flag and hands the work to InventoryQueryTask on a new thread with a main-looper Handler,
 * while launchPurchaseFlow releases the flag itself before returning. After dispose, the query and
 * purchase methods throw IllegalStateException.
 */
package com.sylero.livetracking.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import app.billing.BillingResult;
import app.billing.Inventory;
import app.billing.InventoryQueryTask;
import app.billing.Purchase;
import app.billing.SkuDetails;

/**
 * Talks to the Play Store's in-app billing service (API 3). Setup binds to it (see
 * BillingServiceConnection); the inventory query reads the owned purchases, keeping only those
 * whose signature verifies against the app's public key, and the SKU details when asked; a
 * purchase asks the service for a buy intent. One async operation runs at a time.
 */
public class IabHelper {
    /**
     * Indexed by response code 0 to 8; for example, code 7 gives "Item already owned".
     */
    private static final String[] RESPONSES = {"OK", "User canceled", "Service unavailable",
            "Billing unavailable", "Item unavailable", "Developer error", "Error",
            "Item already owned", "Item not owned"};

    public boolean debugLog = false;
    public boolean setupDone = false;
    public boolean disposed = false;
    public boolean subscriptionsSupported = false;
    public Context context;
    public ServiceConnection serviceConnection;
    public IInAppBillingService service;
    public final String signatureBase64;
    /**
     * Holds the running operation's name for the error message, or "" when nothing runs.
     */
    public boolean asyncInProgress = false;
    public String asyncOperation = "";

    public IabHelper(Context ctx, String base64PublicKey) {
        // Keeping the application context means the helper holds no caller activity.
        context = ctx.getApplicationContext();
        signatureBase64 = base64PublicKey;
    }

    /**
     * Codes outside 0 to 8, such as -1 or 9, give "Unknown response: " followed by the code.
     */
    public static String getResponseDescription(int code) {
        return code >= 0 && code < RESPONSES.length ? RESPONSES[code] : "Unknown response: " + code;
    }

    public void checkNotDisposed() {
        if (disposed) throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
    }

    public void dispose() {
        setupDone = false;
        // Unbinds only when a service and a connection are both set, so a helper that never
        // connected skips the call. This must run before context is nulled, because it needs the
        // context.
        if (service != null && serviceConnection != null) context.unbindService(serviceConnection);
        // With disposed set, a bind that completes later is ignored by BillingServiceConnection.
        disposed = true;
        context = null;
        serviceConnection = null;
        service = null;
    }

    /**
     * Synchronized so that two threads cannot both see the flag as clear. The second caller gets
     * an exception naming both operations.
     */
    public synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (asyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        asyncInProgress = true;
    }

    public synchronized void flagEndAsync() {
        asyncOperation = "";
        asyncInProgress = false;
    }

    public void queryInventoryAsync(QueryInventoryListener listener) throws IabAsyncInProgressException {
        // The disposed and setup checks come before the flag, so their exceptions leave the flag
        // untouched. The task is asked for SKU details and gets no extra SKU lists.
        checkNotDisposed();
        if (!setupDone) throw new IllegalStateException("IAB helper is not set up. Can't refresh inventory.");
        flagStartAsync("refresh inventory");
        new Thread(new InventoryQueryTask(this, true, null, null, listener, new Handler(Looper.getMainLooper()))).start();
    }

    /**
     * Runs on the calling thread and blocks on the service calls. Subscriptions are read only when
     * setup found them supported, and both RemoteException and JSONException become code 6.
     */
    public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus, List<String> moreSubs) throws IabException {
        checkNotDisposed();
        if (!setupDone) throw new IllegalStateException("IAB helper is not set up. Can't refresh inventory.");
        Inventory inv = new Inventory();
        try {
            queryItems(inv, "inapp", querySkuDetails, moreSkus);
            if (subscriptionsSupported) queryItems(inv, "subs", querySkuDetails, moreSubs);
        } catch (RemoteException e) {
            throw new IabException(6, "Remote exception while refreshing inventory.");
        } catch (JSONException e) {
            throw new IabException(6, "Error parsing JSON response while refreshing inventory.");
        }
        return inv;
    }

    private void queryItems(Inventory inv, String type, boolean querySkuDetails, List<String> moreSkus)
            throws RemoteException, JSONException, IabException {
        // A null token asks for the first page. Each reply may carry a continuation token for the
        // next page, and the loop ends when the token is null or empty.
        String token = null;
        do {
            Bundle owned = service.getPurchases(3, context.getPackageName(), type, token);
            int response = owned.getInt("RESPONSE_CODE");
            if (response != 0) throw new IabException(response, "Error refreshing inventory (querying owned items).");
            ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // The data and signature lists run in parallel, so index i pairs each purchase with
            // its signature.
            for (int i = 0; i < data.size(); i++) {
                if (verifyPurchase(signatureBase64, data.get(i), signatures.get(i))) {
                    Purchase purchase = new Purchase(type, data.get(i));
                    // Keyed by SKU, so a later purchase with the same productId replaces the
                    // earlier one.
                    inv.purchases.put(purchase.sku, purchase);
                } else {
                    // A purchase that fails verification is only logged, and the loop goes on to
                    // the rest.
                    Log.w("IabHelper", "Purchase signature verification failed, not owned: " + data.get(i));
                }
            }
            token = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(token));

        if (!querySkuDetails) return;
        // The SKUs asked about are this type's owned SKUs plus moreSkus, without duplicates. For
        // example, owned ["a"] and moreSkus ["a","b"] give ["a","b"].
        ArrayList<String> skus = new ArrayList<>();
        for (Purchase purchase : inv.purchases.values()) {
            if (purchase.itemType.equals(type)) skus.add(purchase.sku);
        }
        if (moreSkus != null) {
            for (String sku : moreSkus) {
                if (!skus.contains(sku)) skus.add(sku);
            }
        }
        // With no SKUs to ask about, the details call is skipped.
        if (skus.isEmpty()) return;
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", skus);
        Bundle details = service.getSkuDetails(3, context.getPackageName(), type, query);
        int response = details.getInt("RESPONSE_CODE");
        if (response != 0) throw new IabException(response, "Error refreshing inventory (querying prices of items).");
        for (String json : details.getStringArrayList("DETAILS_LIST")) {
            SkuDetails skuDetails = new SkuDetails(type, json);
            inv.skuDetails.put(skuDetails.productId, skuDetails);
        }
    }

    /**
     * True only when the signature is the app key's SHA1withRSA signature of the purchase data.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        try {
            // The key is decoded from Base64 into an X.509 public key. Malformed Base64 throws
            // IllegalArgumentException, which the catch turns into false, like any key or
            // signature error.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // getBytes uses the platform's default charset.
            verifier.update(signedData.getBytes());
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        checkNotDisposed();
        // The flag is taken after the disposed check and released on every path shown below. A
        // missing setup is reported to the listener as code 3 rather than thrown.
        flagStartAsync("launchPurchaseFlow");
        BillingResult result;
        try {
            if (!setupDone) {
                result = new BillingResult(3, "Billing service unavailable on device.");
            } else {
                Bundle buyIntentBundle = service.getBuyIntent(3, context.getPackageName(), sku, "inapp", extraData);
                int response = buyIntentBundle.getInt("RESPONSE_CODE");
                if (response == 0) {
                    // The store's own screen takes the purchase from there; what was bought comes
                    // back through the next inventory query (PURCHASES_UPDATED).
                    PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                    // The store's result comes back to the activity's onActivityResult under
                    // requestCode.
                    activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                    flagEndAsync();
                    return;
                }
                result = new BillingResult(response, "Unable to buy item");
            }
        } catch (RemoteException e) {
            result = new BillingResult(6, "Remote exception while starting purchase flow");
        } catch (IntentSender.SendIntentException e) {
            result = new BillingResult(6, "Failed to send intent.");
        }
        flagEndAsync();
        // Only failures reach the listener here, and the purchase argument is always null.
        if (listener != null) listener.onPurchaseFinished(result, null);
    }

    public interface SetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface QueryInventoryListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    /**
     * The screen's inventory listener: it logs the query's result.
     */
    public interface InventoryListener extends QueryInventoryListener {
        /**
         * Implementers need not override this method; the inventory argument is not used.
         */
        @Override
        default void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
            Log.d("IabHelper", "Query inventory finished: " + result);
        }
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    /**
     * Thrown by flagStartAsync. Because it is checked, callers of queryInventoryAsync and
     * launchPurchaseFlow must handle it.
     */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }
}
