/*
 * Sends a recharge log entry (token and score as JSON) through JoymHttp.postString without a
 * result field name, so the raw server reply comes back.
 */
package com.games.gp.sdks.logs;

import com.games.gp.sdks.net.JoymHttp;
import com.games.gp.sdks.net.configs.LogUrlConfig;

import org.json.JSONObject;

public class LogsNet {
    public String addRechargeLog(String token, String score) {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("token", token);
            jsonData.put("score", score);
            return JoymHttp.postString(LogUrlConfig.URL_ADD_RECHARGE_LOG, jsonData);
        } catch (Exception e) {
        }

        // Reached only when building or posting throws; the caller then gets an empty string.
        return "";

	}

}
