/*
 * Supplies a new GooglePay instance as the PayBase on each getImpl call.
 */
package com.games.gp.sdks.pay;

import com.games.gp.sdks.pay.google.GooglePay;

class PayPlatImpl implements IPayPlat {
    @Override
    public PayBase getImpl() {
        return new GooglePay();
    }
}
