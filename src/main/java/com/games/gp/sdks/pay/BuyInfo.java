/*
 * Mutable holder for one purchase request and the callback that receives its outcome.
 */
package com.games.gp.sdks.pay;

public class BuyInfo {

    public String chargeId;
    public String chargePrice;
    public String chargeName;
    public int chargeIndex = 0;
    public PayCallback callback;
    public String payType;
    public boolean isMonth;

}
