/*
 * Keeps the raw JSON string for a SKU and parses its productId from it.
 */
package app.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    public final String json;
    public final String productId;

    /**
     * Throws JSONException when jsonData is not a valid JSON object.
     */
    public SkuDetails(String skuUUID, String jsonData) throws JSONException {
        json = jsonData;
        JSONObject jsonObject = new JSONObject(json);
        // optString yields an empty string, not null, when "productId" is absent.
        productId = jsonObject.optString("productId");
        jsonObject.optString("type");
        jsonObject.optString("price");
        jsonObject.optLong("price_amount_micros");
        jsonObject.optString("price_currency_code");
        jsonObject.optString("title");
        jsonObject.optString("description");
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
