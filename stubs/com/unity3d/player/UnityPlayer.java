/*
 * Stand-in for the Unity engine's player (com.unity3d.player), which is not rebuilt here: a plain
 * view, and UnitySendMessage keeps and prints each message the SDK sends to the game.
 */
package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer extends FrameLayout {

    /** Each message as "object.method(message)". */
    public static final List<String> messages = new CopyOnWriteArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
    }

    /**
     * Reaches no GameObject, unlike Unity's player.
     */
    public static void UnitySendMessage(String obj, String method, String msg) {
        String message = obj + "." + method + "(" + msg + ")";
        System.out.println("UnitySendMessage " + message);
        messages.add(message);
    }
}
