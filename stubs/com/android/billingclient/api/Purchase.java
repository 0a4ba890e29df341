/*
 * Stand-in for Google Play Billing, which cannot be had here. It answers unpaid: a product is
 * bought only after a test marks it paid, and what is paid stays owned until it is consumed.
 * Its store lists no products until a test lists one with its price; only listed products have
 * details.
 */
package com.android.billingclient.api;

public class Purchase {

    private final String productId;
    private final String orderId;
    private final String purchaseToken;

    Purchase(String productId, String orderId, String purchaseToken) {
        this.productId = productId;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
    }

    public String getProductId() {
        return productId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
