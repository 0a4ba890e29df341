package com.games.gp.sdks;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.games.gp.server.GameServer;
import com.games.gp.sdks.utils.GlobalHelper;
import com.support.utils.Support;

import java.util.function.Supplier;

/**
 * Plays the host's part for the tests and the start: the game-server stand-in on loopback, and
 * the main looper running while background work finishes.
 */
public class Host {

    public static GameServer startServer() throws Exception {
        GameServer server = new GameServer();
        // The SDK finds the loopback server through a system property, so each call points it at a
        // new server.
        System.setProperty(Support.SERVER, server.url());
        // Clears the activity an earlier test left behind.
        GlobalHelper.setCurrentActivity(null);
        return server;
    }

    /** Runs the main looper until what returns non-null (or true), for at most 15 s. */
    public static <T> T waitFor(Supplier<T> what) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Robolectric runs main-looper work only when idled, so callbacks posted from pool
            // threads need this on every pass.
            shadowOf(Looper.getMainLooper()).idle();
            T value = what.get();
            // Any value other than null or Boolean.FALSE ends the wait, so suppliers may return a
            // boolean or an object.
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }

    /** Lets ms of time pass for the looper's delayed work and for background threads. */
    public static void idleFor(long ms) {
        // Runs in 50 ms steps: idleFor(1100) makes 22 steps, moving the looper clock 1100 ms and
        // sleeping about as long in real time.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            sleep(50);
        }
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
