package com.games.gp.sdks.pay;

/**
 * The game's products, as PaymentAPI.setProducts gave them.
 */
public class PaymentConfig {
    /**
     * Null until setProducts runs; GooglePay's isOneOf treats null as no products.
     */
    public static String[] mAllNormalProducts;
    public static String[] mAllMonthProducts;
}
