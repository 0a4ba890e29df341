package com.games.gp.sdks.utils;

import android.app.Activity;

import com.games.gp.sdks.analysis.firebase.FirebaseHelper;

/**
 * Starts the SDK's modules and passes the activity lifecycle on to them.
 */
public class ModuleManager {

    /**
     * In the test, the update dialog appears only after this call.
     */
    public static void InitModules(Activity activity) {
        FirebaseHelper.init(activity);
    }

    public static void onResume(Activity activity) {
        Logger.i("ModuleManager onResume " + activity);
    }

    public static void onPause(Activity activity) {
        Logger.i("ModuleManager onPause " + activity);
    }
}
