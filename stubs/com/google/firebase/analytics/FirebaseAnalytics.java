/*
 * Stand-in for Firebase and Google Play services, which cannot be had here: just the members the
 * SDK calls.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps each event as "name value" and the user id last set. */
public class FirebaseAnalytics {

    private static final FirebaseAnalytics instance = new FirebaseAnalytics();
    public static final List<String> events = new CopyOnWriteArrayList<>();
    public static String userId;

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        // Null params throws here, unlike Firebase, which accepts null.
        events.add(name + " " + params.getString("value"));
    }

    public void setUserId(String id) {
        userId = id;
    }
}
