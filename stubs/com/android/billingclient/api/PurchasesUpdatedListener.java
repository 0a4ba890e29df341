/*
 * Stand-in for Google Play Billing, which cannot be had here. It answers unpaid: a product is
 * bought only after a test marks it paid, and what is paid stays owned until it is consumed.
 * Its store lists no products until a test lists one with its price; only listed products have
 * details.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
