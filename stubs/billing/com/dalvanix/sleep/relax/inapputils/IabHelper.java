/*
 * Billing stand-in (answers unpaid): talks to no billing service. Setup succeeds, the inventory
 * holds no purchase, and every purchase flow ends unpaid (a failure result and no Purchase).
 * Results arrive on the main thread, after the call, as the real helper's do. Only a test's own
 * call to addPurchaseForTest(sku) can make a purchase exist; resetForTest() removes them again.
 */
package com.dalvanix.sleep.relax.inapputils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class IabHelper {

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    private static final List<String> testPurchasedSkus = new ArrayList<>();

    /** Test hook: the inventory from now on holds a purchase of this sku. */
    public static synchronized void addPurchaseForTest(String sku) {
        testPurchasedSkus.add(sku);
    }

    /** Test hook: the inventory holds no purchase again. */
    public static synchronized void resetForTest() {
        testPurchasedSkus.clear();
    }

    Context context;
    String base64PublicKey;
    boolean disposed;
    Handler handler = new Handler(Looper.getMainLooper());

    public IabHelper(Context context, String base64PublicKey) {
        this.context = context;
        this.base64PublicKey = base64PublicKey;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK,
                        "Setup successful."));
            }
        });
    }

    /**
     * Never throws: unlike the real helper, it checks neither that setup finished nor that another
     * operation is running.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        final Inventory inventory = new Inventory();
        synchronized (IabHelper.class) {
            for (String sku : testPurchasedSkus) {
                inventory.addPurchase(new Purchase(sku));
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK,
                        "Inventory refresh successful."), inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity act, final String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener)
            throws IabAsyncInProgressException {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onIabPurchaseFinished(new IabResult(
                        IabResult.BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE,
                        "Billing stand-in: " + sku + " cannot be bought."), null);
            }
        });
    }

    /** No purchase activity is ever started, so no activity result is billing's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Only sets the flag, which drops results still queued; the real helper also unbinds the
     * billing service.
     */
    public void dispose() throws IabAsyncInProgressException {
        disposed = true;
    }

    private void post(final Runnable result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!disposed) {
                    result.run();
                }
            }
        });
    }
}
