/*
 * Holds one shared JSONArray of mail; getMailList replaces it and turns a null argument into an
 * empty array, so this setter never stores null.
 */
package com.games.gp.sdks.user.mail;

import org.json.JSONArray;

/**
 * The mail list that the all-param reply carries.
 */
public class MailBiz {

    private static final MailBiz instance = new MailBiz();
    public JSONArray mMailList = new JSONArray();

    public static MailBiz getInstance() {
        return instance;
    }

    public void getMailList(JSONArray array) {
        mMailList = array == null ? new JSONArray() : array;
    }
}
