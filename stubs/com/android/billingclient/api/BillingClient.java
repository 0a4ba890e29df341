/*
 * Stand-in for Google Play Billing, which cannot be had here. It answers unpaid: a product is
 * bought only after a test marks it paid, and what is paid stays owned until it is consumed.
 * Its store lists no products until a test lists one with its price; only listed products have
 * details.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public static final int OK = 0;
    public static final int USER_CANCELED = 1;

    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static final Map<String, ProductDetails> listed = new LinkedHashMap<>();
    private static int orders = 0;
    private final PurchasesUpdatedListener listener;

    public BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Only a test calls this: the player has paid for productId, which is now owned. */
    public static synchronized void markPaid(String productId) {
        orders++;
        owned.put(productId, new Purchase(productId, "GPA." + orders, "token." + orders));
    }

    /** Only a test calls this: the store lists productId, its price shown as price in currencyCode. */
    public static synchronized void listProduct(String productId, String price, String currencyCode) {
        listed.put(productId, new ProductDetails(productId, price, currencyCode));
    }

    /** The details of those of productIds that the store lists, in the order asked. */
    public List<ProductDetails> queryProductDetails(List<String> productIds) {
        List<ProductDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (String productId : productIds) {
                if (listed.containsKey(productId)) found.add(listed.get(productId));
            }
        }
        return found;
    }

    public synchronized List<Purchase> queryPurchases() {
        return new ArrayList<>(owned.values());
    }

    /** Delivers an owned purchase of productId; without one the flow ends unpaid. */
    public void launchBillingFlow(Activity activity, String productId, String oldProductId) {
        Purchase purchase;
        synchronized (BillingClient.class) {
            purchase = owned.get(productId);
            if (purchase != null && oldProductId != null) owned.remove(oldProductId);
        }
        // The listener is answered at once on the calling thread, with no purchase screen. Play
        // Billing shows its screen and answers later.
        if (purchase == null) {
            listener.onPurchasesUpdated(USER_CANCELED, null);
        } else {
            listener.onPurchasesUpdated(OK, Collections.singletonList(purchase));
        }
    }

    public synchronized void consume(Purchase purchase) {
        owned.remove(purchase.getProductId());
    }
}
