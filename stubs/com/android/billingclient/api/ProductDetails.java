/*
 * Stand-in for Google Play Billing, which cannot be had here. It answers unpaid: a product is
 * bought only after a test marks it paid, and what is paid stays owned until it is consumed.
 * Its store lists no products until a test lists one with its price; only listed products have
 * details.
 */
package com.android.billingclient.api;

public class ProductDetails {

    private final String productId;
    private final String price;
    private final String priceCurrencyCode;

    ProductDetails(String productId, String price, String priceCurrencyCode) {
        this.productId = productId;
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getProductId() {
        return productId;
    }

    /** The price as the store shows it, such as "$0.99". */
    public String getPrice() {
        return price;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
}
