/*
 * Pulls the combined startup configuration from the server and spreads each section of it over the
 * SDK's other modules and local storage. getAllParam fetches and parses the reply, then hands the
 * same "data" object to one private handler per section: version check, ad list, recharge list,
 * activity list, mail list and log setup. Each handler has its own try/catch, so a malformed
 * section is logged and skipped without stopping the sections after it. Two SharedPreferences
 * files and the static fields on Constants hold the results for later readers.
 */
package com.games.gp.sdks.user.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.games.gp.sdks.user.activity.ActivityCenterBiz;
import com.games.gp.sdks.user.mail.MailBiz;
import com.games.gp.sdks.user.notice.GameAdBiz;
import com.games.gp.sdks.utils.Constants;
import com.games.gp.sdks.utils.GameUpdateUtil;
import com.games.gp.sdks.utils.GlobalHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllParamBiz {

    /**
     * Lazily created single instance; the Context passed on the first call is kept for the life of
     * the process.
     */
    private static AllParamBiz instance = null;
    private Context            context = null;

    /**
     * Any Context passed after the first call is ignored, because the existing instance is
     * returned unchanged.
     */
    public static AllParamBiz getInstance(Context context) {
        if (instance == null) {
            instance = new AllParamBiz(context);
        }
        return instance;
    }

    private AllParamBiz(Context context) {
        this.context = context;
    }

    /**
     * Blocks on the network call in AllParamNet, so it should run off the main thread; a status
     * other than 1, a missing status or any parse error falls through to clearing the stored
     * recharge list.
     */
    public void getAllParam(String token) {
        try {
            String ret = new AllParamNet().getAllParam(token);
            JSONObject retJson = new JSONObject(ret);
            // Only an explicit status of 1 counts as success; a reply without "status" is treated
            // the same as a failure.
            if (retJson.has("status") && retJson.getInt("status") == 1) {
                JSONObject dataJson = retJson.getJSONObject("data");
                checkVersion(dataJson);
                getAdList(dataJson);
                getRechargeList(dataJson);
                getActivityList(dataJson);
                getMailList(dataJson);
                getLogInit(dataJson);
                getOtherParams(dataJson);
                // Returning here skips the clear below, because on success getRechargeList has
                // already written or cleared the recharge data itself.
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        clearRechargeList();
    }

    /** 其他参数 */
    private void getOtherParams(JSONObject dataJson) {
    }

    /** 活动列表 */
    private void getActivityList(JSONObject dataJson) {
        // The array under "getActData" is forwarded as is; when the key is absent the activity
        // center is not called at all, so it keeps whatever data it had.
        try {
            if (dataJson.has("getActData")) {
                JSONArray array = dataJson.getJSONArray("getActData");
                ActivityCenterBiz.getInstance().getActData(array);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void getLogInit(JSONObject dataJson) {
        try {
            if (dataJson.has("getLogInit")) {
                // An empty value produces a status-0 JSON with an empty data array, while a
                // non-empty value must parse as a JSON array of ints.
                String logInit = dataJson.optString("getLogInit", "");
                if (null == logInit || "".equals(logInit)) {
                    JSONObject json = new JSONObject();
                    JSONArray array = new JSONArray();
                    json.put("status", 0);
                    json.put("data", array);
                    Constants.logInitJson = json.toString();
                    return;
                }
                JSONObject json = new JSONObject();
                json.put("status", 1);
                // A value that is not a JSON array, or an element that is not an int, throws here,
                // and the catch below leaves both Constants fields unchanged.
                JSONArray array = new JSONArray(logInit);
                json.put("data", array);
                // An empty array leaves Constants.arrLogInit as it was, but logInitJson is still
                // rewritten with status 1 and an empty data array.
                if (array.length() > 0) {
                    Constants.arrLogInit = new int[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        Constants.arrLogInit[i] = array.getInt(i);
                    }
                }
                Constants.logInitJson = json.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void checkVersion(JSONObject dataJson) {
        try {
            if (dataJson.has("checkVersion")) {
                // The update is started only when "download" is a non-empty string; "is_update"
                // defaults to 0 when absent and is passed to updateGame as the download type.
                JSONObject checkVersionJson = dataJson.optJSONObject("checkVersion");
                if (checkVersionJson != null) {
                    String url = "";
                    int downloadType = 0;
                    if (checkVersionJson.has("download"))
                        url = checkVersionJson.getString("download");

                    if (checkVersionJson.has("is_update"))
                        downloadType = checkVersionJson.getInt("is_update");

                    if (!"".equals(url)) {
                        GameUpdateUtil.getInstance(GlobalHelper.getmCurrentActivity()).updateGame(url, downloadType);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void getAdList(JSONObject dataJson) {
        try {
            if (dataJson.has("getAdList")) {
                JSONArray adListJson = dataJson.optJSONArray("getAdList");
                // A non-empty array goes to GameAdBiz; an empty array, or a value that is not an
                // array, blanks the cached "init_ad" entry instead.
                if (adListJson != null && adListJson.length() > 0) {
                    GameAdBiz.getInstance(context).loadNetData(adListJson);
                } else {
                    SharedPreferences spf = context.getSharedPreferences("init_ad_file", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = spf.edit();
                    edit.putString("init_ad", "");
                    edit.apply();
                }
            }
        } catch (Exception e) {
            // A failure in GameAdBiz also blanks the cached ad entry, so stale ads are not kept
            // after a bad load.
            e.printStackTrace();

            SharedPreferences spf = context.getSharedPreferences("init_ad_file", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = spf.edit();
            edit.putString("init_ad", "");
            edit.apply();
        }
    }

    private void getRechargeList(JSONObject dataJson) {
        // Only a non-empty "getRecharge" array is stored, as its JSON text under "activity_ad";
        // every other outcome ends in clearRechargeList.
        SharedPreferences spf = context.getSharedPreferences("activity_ad_file", Context.MODE_PRIVATE);
        try {
            if (dataJson.has("getRecharge")) {
                JSONArray rechargeListJson = dataJson.optJSONArray("getRecharge");
                if (rechargeListJson != null && rechargeListJson.length() > 0) {
                    SharedPreferences.Editor edit = spf.edit();
                    edit.putString("activity_ad", rechargeListJson.toString());
                    edit.apply();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        clearRechargeList();
    }

    /**
     * Writes an empty string rather than removing the key, so readers of "activity_ad" find an
     * empty value instead of a missing one.
     */
    private void clearRechargeList() {
        SharedPreferences spf = context.getSharedPreferences("activity_ad_file", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = spf.edit();
        edit.putString("activity_ad", "");
        edit.apply();
    }

    private void getMailList(JSONObject dataJson) {
        try {
            if (dataJson.has("getMailList")) {
                // optJSONArray returns null when the key holds something other than an array, and
                // that null is passed on to MailBiz unchanged.
                JSONArray array = dataJson.optJSONArray("getMailList");
                MailBiz.getInstance().getMailList(array);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
