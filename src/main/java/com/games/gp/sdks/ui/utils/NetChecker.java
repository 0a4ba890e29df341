package com.games.gp.sdks.ui.utils;

import com.games.gp.sdks.utils.UnityHelper;

/**
 * Tells the game's SDKLinkUI object how a login or registration went ("1" or "0").
 */
public class NetChecker {

    public static void SendLoginResult(boolean success) {
        // The object and method names must match the Unity scene. "1" means success and "0" means
        // failure.
        UnityHelper.UnitySendMessage("SDKLinkUI", "OnLoginResult", success ? "1" : "0");
    }

    public static void SendRegResult(boolean success) {
        UnityHelper.UnitySendMessage("SDKLinkUI", "OnRegResult", success ? "1" : "0");
    }
}
