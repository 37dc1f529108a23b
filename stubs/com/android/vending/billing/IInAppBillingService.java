// Stand-in for the contract of the Play Store's in-app billing service (API 3; the store is not on
// these machines): only the calls the app's billing helper makes, for a service in the same process.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {
    // 0 when billing of this type ("inapp" or "subs") is supported.
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    // ITEM_ID_LIST in; RESPONSE_CODE and DETAILS_LIST (one JSON string per SKU) out.
    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    // RESPONSE_CODE and, when it is 0, BUY_INTENT (a PendingIntent) out.
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    // RESPONSE_CODE, INAPP_PURCHASE_ITEM_LIST, INAPP_PURCHASE_DATA_LIST, INAPP_DATA_SIGNATURE_LIST
    // and INAPP_CONTINUATION_TOKEN (null when no more) out.
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, there is no onTransact override, so calls arriving through
     * the binder reach none of these methods.
     */
    abstract class Stub extends Binder implements IInAppBillingService {
        static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        // Only a binder of this process is understood: there is no proxy for a remote store.
        public static IInAppBillingService asInterface(IBinder binder) {
            return binder == null ? null : (IInAppBillingService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
