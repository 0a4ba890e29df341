/*
 * Sends all SDK logging to android.util.Log under the tag Unity. printStackTrace logs the full
 * trace at error level, and initLog only logs the package name.
 */
package com.games.gp.sdks.utils;

import android.content.Context;
import android.util.Log;

public class Logger {

    private static final String TAG = "Unity";

    public static void initLog(Context context) {
        i("initLog " + context.getPackageName());
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void printStackTrace(Throwable e) {
        Log.e(TAG, Log.getStackTraceString(e));
    }
}
