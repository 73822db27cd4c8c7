// Stands in for Google Play in-app billing (the Play Store app and its billing service can't be
// had here): one purchase the store knows of.
package com.velnotra.asuna.app.billing_util;

/**
 * A purchase of one SKU. Only a test's own call (IabHelper.recordPurchase) makes one.
 */
public class Purchase {
    private final String mSku;

    Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
