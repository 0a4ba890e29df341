/*
 * Wraps the account's server calls and a single JSON record kept under last_login in the gp_user
 * preferences. quickReg and login both go through accountCall, which turns a reply into a User
 * only when its status is 1 and it carries a data object. updateUser returns the raw reply text
 * instead.
 */
package com.games.gp.sdks.user.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.utils.Logger;

import org.json.JSONObject;

/**
 * The account's server calls and its last login record on the device.
 */
public class UserBiz {

    private final Context mContext;

    public UserBiz(Context context) {
        mContext = context;
    }

    private SharedPreferences getSp() {
        return mContext.getSharedPreferences("gp_user", Context.MODE_PRIVATE);
    }

    public User getLastLoginRecord() {
        String record = getSp().getString("last_login", "");
        // A missing record and an unreadable one both give null, which UserAPI.Login treats as a
        // new player.
        if (TextUtils.isEmpty(record)) return null;
        try {
            return User.fromJson(new JSONObject(record));
        } catch (Exception e) {
            Logger.printStackTrace(e);
            return null;
        }
    }

    public void saveLoginRecord(User user) {
        try {
            // commit writes synchronously, so the record is stored before keep sets the current
            // account; a later save replaces it.
            getSp().edit().putString("last_login", user.toJson().toString()).commit();
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    public String updateUser(String nickname, String phone, String extra) {
        try {
            JSONObject params = new JSONObject();
            // The uid comes from the cached current account, so before any login it is sent as an
            // empty string.
            params.put("uid", UserAPI.getUid());
            params.put("nickname", nickname);
            params.put("phone", phone);
            params.put("extra", extra);
            return GPHttp.postString(CommonUrls.getUrlUpdateUser(), "", params);
        } catch (Exception e) {
            Logger.printStackTrace(e);
            return "";
        }
    }

    /** Registers a new account; null when the server refuses or does not answer. */
    public User quickReg() {
        return accountCall(CommonUrls.getUrlQuickReg(), new JSONObject());
    }

    /** Logs the saved account in; null when the server refuses or does not answer. */
    public User login(User user) {
        try {
            JSONObject params = new JSONObject();
            params.put("uid", user.uid);
            params.put("token", user.token);
            return accountCall(CommonUrls.getUrlUserLogin(), params);
        } catch (Exception e) {
            Logger.printStackTrace(e);
            return null;
        }
    }

    private User accountCall(String url, JSONObject params) {
        try {
            JSONObject ret = new JSONObject(GPHttp.postString(url, "", params));
            JSONObject data = ret.optJSONObject("data");
            // A missing status counts as 0 and fails. Status 1 with no data object also returns
            // null, as does a reply that is not JSON, through the catch.
            if (ret.optInt("status", 0) == 1 && data != null) {
                return User.fromJson(data);
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return null;
    }
}
