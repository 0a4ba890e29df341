/*
 * Holds one shared JSONArray of activity entries; getActData replaces it as a whole, storing even
 * null as given, and readers take mActData directly.
 */
package com.games.gp.sdks.user.activity;

import org.json.JSONArray;

/**
 * The activity list that the all-param reply carries.
 */
public class ActivityCenterBiz {

    private static final ActivityCenterBiz instance = new ActivityCenterBiz();
    public JSONArray mActData = new JSONArray();

    public static ActivityCenterBiz getInstance() {
        return instance;
    }

    public void getActData(JSONArray array) {
        mActData = array;
    }
}
