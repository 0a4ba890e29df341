/*
 * Logs each message as obj.method(msg) before handing it unchanged to
 * UnityPlayer.UnitySendMessage.
 */
package com.games.gp.sdks.utils;

import com.unity3d.player.UnityPlayer;

public class UnityHelper {

    public static void UnitySendMessage(String obj, String method, String msg) {
        Logger.i("UnitySendMessage " + obj + "." + method + "(" + msg + ")");
        UnityPlayer.UnitySendMessage(obj, method, msg);
    }
}
