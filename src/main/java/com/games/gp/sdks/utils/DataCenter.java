package com.games.gp.sdks.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.InputStream;
import java.util.Properties;

/**
 * The SDK's one preferences file, launch bookkeeping and the cha.chg settings in assets.
 */
public class DataCenter {

    private static final String SP_NAME = "gp_sdk_data";
    private static Context mContext;
    private static boolean mIsFirstGame = false;

    /**
     * Pass the application context early. Before this, getContext falls back to the current
     * activity, and with neither set, reads fail.
     */
    public static void InitSp(Context context) {
        mContext = context;
    }

    /** Before InitSp the current activity serves, since the shell reads preferences first. */
    private static Context getContext() {
        return mContext != null ? mContext : GlobalHelper.getmCurrentActivity();
    }

    private static SharedPreferences getSp() {
        return getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static int GetIntFromSp(String key, int defValue) {
        return getSp().getInt(key, defValue);
    }

    public static void SetIntToSp(String key, int value) {
        // commit writes at once, so the value is on disk even if the process dies right after.
        getSp().edit().putInt(key, value).commit();
    }

    public static String GetStringFromSp(String key, String defValue) {
        return getSp().getString(key, defValue);
    }

    public static void SetStringToSp(String key, String value) {
        getSp().edit().putString(key, value).commit();
    }

    /** Counts the launches of the game. */
    public static void loadAndAddGameTimes() {
        // Starts from 0, so the first launch stores 1.
        SetIntToSp("game_times", GetIntFromSp("game_times", 0) + 1);
    }

    /** Records whether this launch is the first one that entered the game. */
    public static void setFirstEnter() {
        // The flag is read before it is written. The first call on a fresh install sees 0, and
        // every later call, this launch or later, sees 1.
        mIsFirstGame = GetIntFromSp("first_enter", 0) == 0;
        SetIntToSp("first_enter", 1);
    }

    /**
     * False until setFirstEnter has run in this process.
     */
    public static boolean isFirstGame() {
        return mIsFirstGame;
    }

    public static boolean isFcm(Context context) {
        return Utils.getMetaDataBool(context, "isFcm", false);
    }

    public static String GetStringFromConfig(String key, String defValue) {
        // The file is read again on every call. A missing file or key gives defValue.
        try (InputStream in = getContext().getAssets().open("cha.chg")) {
            Properties config = new Properties();
            config.load(in);
            return config.getProperty(key, defValue);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return defValue;
    }
}
