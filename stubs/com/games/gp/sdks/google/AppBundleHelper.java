/*
 * Stand-in for the Play Core (app bundle) helper, which cannot be had here: the lifecycle calls
 * do nothing.
 */
package com.games.gp.sdks.google;

public class AppBundleHelper {

    public static void onPause() {
    }

    public static void onResume() {
    }
}
