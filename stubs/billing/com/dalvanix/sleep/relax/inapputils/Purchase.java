/*
 * Billing stand-in (answers unpaid): a purchase of one sku. Only a test's own call to
 * IabHelper.addPurchaseForTest makes one exist.
 */
package com.dalvanix.sleep.relax.inapputils;

public class Purchase {

    String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
