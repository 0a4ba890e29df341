/*
 * Logs a Firebase Analytics event under the given name, with the value as its single "value"
 * string parameter, using the current activity's analytics instance.
 */
package com.games.gp.sdks.analysis.firebase;

import android.os.Bundle;

import com.games.gp.sdks.utils.GlobalHelper;
import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseEventsHelper {

    public static void SendEvent(String name, String value) {
        Bundle bundle = new Bundle();
        bundle.putString("value", value);
        FirebaseAnalytics.getInstance(GlobalHelper.getmCurrentActivity()).logEvent(name, bundle);
    }
}
