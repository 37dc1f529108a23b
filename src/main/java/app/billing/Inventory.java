/*
 * Mutable holder mapping keys to SKU details and to purchases, both starting empty.
 */
package app.billing;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    public Map<String, SkuDetails> skuDetails;
    public Map<String, Purchase> purchases;

    public Inventory() {
        skuDetails = new HashMap<>();
        purchases = new HashMap<>();
    }
}
