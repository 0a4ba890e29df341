package com.games.gp.sdks.user.common;

import org.json.JSONObject;

/**
 * A game account, as the server sends it and as the last login record keeps it.
 */
public class User {

    public String uid = "";
    public String token = "";
    public String nickname = "";
    public long regTime = 0;

    /**
     * Missing keys fall back to empty strings and 0, so a partial reply still gives a User.
     */
    public static User fromJson(JSONObject json) {
        User user = new User();
        user.uid = json.optString("uid", "");
        user.token = json.optString("token", "");
        user.nickname = json.optString("nickname", "");
        user.regTime = json.optLong("reg_time", 0);
        return user;
    }

    /**
     * Writes the same keys that fromJson reads, so a saved record reads back with the same fields.
     */
    public JSONObject toJson() throws Exception {
        JSONObject json = new JSONObject();
        json.put("uid", uid);
        json.put("token", token);
        json.put("nickname", nickname);
        json.put("reg_time", regTime);
        return json;
    }
}
