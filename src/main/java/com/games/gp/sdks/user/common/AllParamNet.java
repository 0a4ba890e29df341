/*
 * Posts the given token to the get-all-param URL and returns the raw reply text; any exception,
 * while building the JSON or during the request, is logged and gives an empty string.
 */
package com.games.gp.sdks.user.common;

import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.utils.Logger;

import org.json.JSONObject;

public class AllParamNet {

    public String getAllParam(String token) {
        try {
            JSONObject params = new JSONObject();
            params.put("token", token);
            return GPHttp.postString(CommonUrls.getUrlGetAllParam(), "", params);
        } catch (Exception e) {
            Logger.printStackTrace(e);
            return "";
        }
    }
}
