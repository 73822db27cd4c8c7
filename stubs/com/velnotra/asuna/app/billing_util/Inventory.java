// Stands in for Google Play in-app billing (the Play Store app and its billing service can't be
// had here): the answer to an inventory query.
package com.velnotra.asuna.app.billing_util;

import java.util.HashMap;
import java.util.Map;

/**
 * The SKU details asked for and the purchases the store holds for this user.
 */
public class Inventory {
    private final Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
    private final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    Inventory() {
    }

    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return mPurchaseMap.containsKey(sku);
    }

    public boolean hasDetails(String sku) {
        return mSkuMap.containsKey(sku);
    }

    void addSkuDetails(SkuDetails d, String sku) {
        mSkuMap.put(sku, d);
    }

    void addPurchase(Purchase p) {
        mPurchaseMap.put(p.getSku(), p);
    }
}
