// Stands in for Google Play in-app billing (the Play Store app and its billing service can't be
// had here). It answers unpaid: setup succeeds, an inventory query lists the SKU details asked
// for and no purchases, and a purchase flow ends as cancelled by the user. It never records a
// purchase by itself; only a test's own call to recordPurchase() does, and that purchase then
// shows in the next inventory and purchase result. Every answer is posted to the main looper.
package com.velnotra.asuna.app.billing_util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The billing helper the shop screens use: setup, inventory query and purchase flow.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    /** The price every listed SKU gets. */
    static final String PRICE = "￥240";

    /** SKUs a test has marked as bought. */
    private static final Set<String> sPurchased = new HashSet<String>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDisposed = false;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
    }

    /** For tests only: the store now holds a purchase of sku for this user. */
    public static void recordPurchase(String sku) {
        synchronized (sPurchased) {
            sPurchased.add(sku);
        }
    }

    /** For tests only: forgets every purchase recorded with recordPurchase. */
    public static void clearPurchases() {
        synchronized (sPurchased) {
            sPurchased.clear();
        }
    }

    private static boolean isPurchased(String sku) {
        synchronized (sPurchased) {
            return sPurchased.contains(sku);
        }
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public void dispose() {
        mDisposed = true;
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        queryInventoryAsync(false, null, listener);
    }

    /**
     * Lists the recorded purchases and, when querySkuDetails is set, details for moreSkus.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        final Inventory inv = new Inventory();
        synchronized (sPurchased) {
            for (String sku : sPurchased) {
                inv.addPurchase(new Purchase(sku));
            }
        }
        if (querySkuDetails && moreSkus != null) {
            for (String sku : moreSkus) {
                inv.addSkuDetails(new SkuDetails(sku, PRICE, sku, sku), sku);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
            }
        });
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        finishPurchase(sku, listener);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener, String extraData) {
        finishPurchase(sku, listener);
    }

    /**
     * No store screen is opened: a SKU a test has recorded comes back bought, any other as
     * cancelled by the user.
     */
    private void finishPurchase(final String sku, final OnIabPurchaseFinishedListener listener) {
        final boolean bought = isPurchased(sku);
        post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (bought) {
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(sku));
                } else {
                    listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
                }
            }
        });
    }

    /** No store activity is ever started, so there is no result of ours to handle. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    private void post(final Runnable r) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mDisposed) {
                    r.run();
                }
            }
        });
    }
}
