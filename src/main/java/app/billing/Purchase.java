package app.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One owned item as the billing service reports it; the SKU is read from the purchase data.
 */
public class Purchase {
    public final String itemType;
    public final String json;
    public final String sku;

    public Purchase(String itemType, String jsonPurchaseInfo) throws JSONException {
        this.itemType = itemType;
        json = jsonPurchaseInfo;
        // A missing productId leaves sku empty rather than throwing; only json that does not parse
        // throws JSONException.
        sku = new JSONObject(json).optString("productId");
    }
}
