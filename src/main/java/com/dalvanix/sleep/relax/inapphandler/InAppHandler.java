/*
 * Wraps an IabHelper billing connection for one Activity, which must also implement InAppCallBack
 * because the constructor casts it. Setup starts in the constructor; once it succeeds, a receiver
 * for purchase-update broadcasts is registered and an inventory query runs, and each later
 * broadcast reruns that query. For each of the three known ids, an owned product triggers
 * successPurchase on the Activity, while an unowned one has its saved status set to false.
 * Purchases go through purchaseSKU, the Activity must forward its activity results to
 * handleActivityResultForInApp, and onDestroy releases the helper and the receiver.
 */
package com.dalvanix.sleep.relax.inapphandler;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.dalvanix.sleep.relax.R;
import com.dalvanix.sleep.relax.SharedPrefrences.SharedPreference;
import com.dalvanix.sleep.relax.inapputils.IabBroadcastReceiver;
import com.dalvanix.sleep.relax.inapputils.IabHelper;
import com.dalvanix.sleep.relax.inapputils.IabResult;
import com.dalvanix.sleep.relax.inapputils.Inventory;
import com.dalvanix.sleep.relax.inapputils.Purchase;

public class InAppHandler implements
        IabHelper.QueryInventoryFinishedListener,
        IabBroadcastReceiver.IabBroadcastListener,
        IabHelper.OnIabPurchaseFinishedListener {

    Activity context;
    IabHelper mHelper;
    IabBroadcastReceiver mBroadcastReceiver;
    String base64EncodedPublicKey;
    public String inappIdForPurchaseAdOnly;
    public String inappIdForSubscribe;
    public String inappIdForPro;

    InAppCallBack inAppCallBack;

    public InAppHandler(Activity context) {
        this.context = context;
        // The cast throws ClassCastException if the Activity does not implement InAppCallBack, so
        // every host Activity must implement it.
        this.inAppCallBack = (InAppCallBack) context;
        this.base64EncodedPublicKey = context.getString(R.string.inapp64Key);
        this.inappIdForPurchaseAdOnly = "com.ninjatech.thunder.rain.sleep.sounds";
        this.inappIdForSubscribe = context.getString(R.string.inapp1month);
        this.inappIdForPro = context.getString(R.string.inappupgradepro);

        mHelper = new IabHelper(context, base64EncodedPublicKey);
        // Setup reports back through this listener; until it succeeds no receiver is registered
        // and no inventory has been read.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (result.isSuccess()) {
                    // Guards against onDestroy having cleared mHelper before setup reported back.
                    if (mHelper != null) {
                        mBroadcastReceiver = new IabBroadcastReceiver(InAppHandler.this);
                        IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                        InAppHandler.this.context.registerReceiver(mBroadcastReceiver,
                                broadcastFilter);

                        try {
                            // If another async operation is already in progress on the helper,
                            // this query is skipped and only the stack trace is printed.
                            mHelper.queryInventoryAsync(InAppHandler.this);
                        } catch (IabHelper.IabAsyncInProgressException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Log.e("InApp", "in app not set up");
                }
            }

        });
    }

    /**
     * Each release step has its own try, so a failure while disposing the helper does not stop the
     * receiver from being unregistered, and any exception is swallowed.
     */
    public void onDestroy() {
        try {
            if (mHelper != null) {
                try {
                    mHelper.dispose();
                    // Clearing the field makes the null checks in the callbacks, purchaseSKU and
                    // handleActivityResultForInApp ignore anything that arrives later.
                    mHelper = null;
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
        }
        try {
            if (mBroadcastReceiver != null) {
                this.context.unregisterReceiver(mBroadcastReceiver);
            }
        } catch (Exception e) {
        }
    }

/********************************** Get Ids Financial ***********************************/

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inv) {
        // A null helper means onDestroy already ran, so late inventory results are dropped.
        if (mHelper != null) {

            // Nothing to do if the query failed.
            if (result.isFailure()) {
                return;
            }

            // did the user buy Purchase ADS
            Purchase premiumPurchase = inv.getPurchase(inappIdForPurchaseAdOnly);
            // Ownership is only whether the inventory holds a purchase for the id; for example, if
            // only the subscription id is present, successPurchase fires once with that id and the
            // ad and pro statuses are saved as false.
            boolean mIsPremium = premiumPurchase != null ? true : false;
            if (mIsPremium) {
                // No true status is saved here; the callback receives the id and is left to act on
                // it.
                inAppCallBack.successPurchase(inappIdForPurchaseAdOnly);

            } else {
                SharedPreference sharedPreference = new SharedPreference();
                sharedPreference.saveInAppStatusForAd(context, false);
            }

            // did the user buy Subscription
            Purchase premiumPurchaseForSubscribe = inv.getPurchase(inappIdForSubscribe);
            boolean subscribed = premiumPurchaseForSubscribe != null ? true : false;
            if (subscribed) {
                inAppCallBack.successPurchase(inappIdForSubscribe);

            } else {

                SharedPreference sharedPreference = new SharedPreference();
                sharedPreference.saveInAppStatusForSubscribe(context, false);
            }

            // did the user buy upgradePro
            Purchase premiumPurchaseForUpgrade = inv.getPurchase(inappIdForPro);
            boolean upgraded = premiumPurchaseForUpgrade != null ? true : false;
            if (upgraded) {
                inAppCallBack.successPurchase(inappIdForPro);

            } else {
                SharedPreference sharedPreference = new SharedPreference();
                sharedPreference.saveInAppStatusForUpgradePro(context, false);
            }

        }
    }

    /**
     * Runs when a purchase-update broadcast arrives, so purchases made outside the app are picked
     * up by a fresh query that goes through onQueryInventoryFinished again.
     */
    @Override
    public void receivedBroadcast() {
        try {
            mHelper.queryInventoryAsync(this);
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }

    /********************************** Purchase Ids ***********************************/

    public void purchaseSKU(String SKU_ID) {
        // Does nothing after onDestroy has cleared the helper.
        if (mHelper != null)
            try {
                // 786 is the request code for the purchase screen; its result comes back to the
                // host's onActivityResult and has to be passed on through
                // handleActivityResultForInApp.
                mHelper.launchPurchaseFlow
                        (context, SKU_ID, 786, this);
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
            }
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        if (mHelper != null) {
            // Failed or cancelled purchases produce no callback; on success the callback gets the
            // SKU read from the purchase itself, not the id that was requested.
            if (result.isSuccess()) {
                inAppCallBack.successPurchase(purchase.getSku());
            }
        }
    }

    /********************************** Get The Call Back After Purchase ***********************************/

    public boolean handleActivityResultForInApp(int requestCode, int resultCode, Intent data) {
        // Returns false after onDestroy so the host handles the result itself; otherwise the
        // helper's answer tells whether the result was one of its own.
        return mHelper == null ? false : mHelper.handleActivityResult
                (requestCode, resultCode, data);
    }

    /********************************** CallBack After Purchasing ***********************************/

    public interface InAppCallBack {

        /**
         * @param typeOfPurchase contain the key of purchased service
         */
        void successPurchase(String typeOfPurchase);

    }
}
