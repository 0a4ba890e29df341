/*
 * Stamps a request JSON with the app, channel, package, version and user identity fields that the
 * log posts carry.
 */
package com.games.gp.sdks.net;

import android.content.Context;

import com.games.gp.sdks.user.common.UserAPI;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Utils;

import org.json.JSONObject;

public class AloneParams {

    /** Adds app id, channel id, package, version and user id to json and returns it. */
    public static JSONObject getBasicParams(JSONObject json) {
        Context context = GlobalHelper.getmCurrentActivity();
        // All fields share one try: a failure, such as the package not being found, leaves the
        // later fields unset and still returns json.
        try {
            json.put("app_id", Utils.getAppId(context));
            json.put("channel_id", Utils.getChannelId(context));
            json.put("package", context.getPackageName());
            json.put("version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            json.put("uid", UserAPI.getUid());
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return json;
    }
}
