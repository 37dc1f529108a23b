// Stand-in for the Play Store's in-app billing service (the store is not on these machines): a
// plain store that answers "unpaid". Billing is supported, SKU details echo the asked products,
// nothing is owned, and every buy request is refused with 3 (billing unavailable: this store has
// no account or payment method to charge). Only a test's own call to markBought adds an owned
// product, with the purchase data and signature the test gives.
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONObject;

import java.util.ArrayList;

public class InAppBillingService extends Service {
    static final ArrayList<String> boughtSkus = new ArrayList<>();
    static final ArrayList<String> boughtData = new ArrayList<>();
    static final ArrayList<String> boughtSignatures = new ArrayList<>();

    public static void markBought(String sku, String purchaseData, String signature) {
        boughtSkus.add(sku);
        boughtData.add(purchaseData);
        boughtSignatures.add(signature);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new IInAppBillingService.Stub() {
            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) {
                return apiVersion >= 3 && ("inapp".equals(type) || "subs".equals(type)) ? 0 : 3;
            }

            @Override
            public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
                ArrayList<String> details = new ArrayList<>();
                for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                    details.add("{\"productId\":" + JSONObject.quote(sku) + ",\"type\":" + JSONObject.quote(type)
                            + ",\"price\":\"\",\"title\":" + JSONObject.quote(sku) + ",\"description\":\"\"}");
                }
                Bundle answer = new Bundle();
                answer.putInt("RESPONSE_CODE", 0);
                answer.putStringArrayList("DETAILS_LIST", details);
                return answer;
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
                Bundle answer = new Bundle();
                answer.putInt("RESPONSE_CODE", 3);
                return answer;
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                // Unlike the Play Store, owned subscriptions are never listed and no continuation
                // token is given, so every owned product comes in one answer.
                boolean inapp = "inapp".equals(type);
                Bundle answer = new Bundle();
                answer.putInt("RESPONSE_CODE", 0);
                answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", inapp ? new ArrayList<>(boughtSkus) : new ArrayList<String>());
                answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", inapp ? new ArrayList<>(boughtData) : new ArrayList<String>());
                answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", inapp ? new ArrayList<>(boughtSignatures) : new ArrayList<String>());
                return answer;
            }
        };
    }
}
