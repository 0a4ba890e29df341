/*
 * Receives a purchase outcome: success with order id and data, or failure with an error.
 */
package com.games.gp.sdks.pay;

import org.json.JSONObject;

public interface PayCallback {

    void OnSuccess(String chargeId, String orderId, JSONObject data);

    void OnFail(String chargeId, String error);
}
