package com.games.gp.sdks.pay;

import com.games.gp.sdks.inf.Action2;

import org.json.JSONObject;

/**
 * Checks a purchase found at start-up with the server; the callback gets the result and its message.
 */
public interface MissOrderChecker {
    void check(JSONObject param, Action2<Boolean, String> callback);
}
