/*
 * Billing stand-in (answers unpaid): the purchases owned, by sku. Empty unless a test called
 * IabHelper.addPurchaseForTest.
 */
package com.dalvanix.sleep.relax.inapputils;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

    Map<String, Purchase> purchaseMap = new HashMap<>();

    Inventory() {
    }

    /** The purchase of the given sku, or null when it was not bought. */
    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    void addPurchase(Purchase purchase) {
        purchaseMap.put(purchase.getSku(), purchase);
    }
}
