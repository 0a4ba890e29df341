/*
 * Each getInstance call makes a new object around the given context. loadNetData writes the whole
 * ad list as JSON text, replacing any earlier value, through an asynchronous apply.
 */
package com.games.gp.sdks.user.notice;

import android.content.Context;

import org.json.JSONArray;

/**
 * Keeps the game's ad list in init_ad_file/init_ad.
 */
public class GameAdBiz {

    private final Context mContext;

    private GameAdBiz(Context context) {
        mContext = context;
    }

    public static GameAdBiz getInstance(Context context) {
        return new GameAdBiz(context);
    }

    public void loadNetData(JSONArray adList) {
        mContext.getSharedPreferences("init_ad_file", Context.MODE_PRIVATE)
                .edit().putString("init_ad", adList.toString()).apply();
    }
}
