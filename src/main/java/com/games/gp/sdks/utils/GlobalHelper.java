/*
 * Holds static state that SDK code reads from any thread: the connect implementation, the current
 * activity, one shared CommGameUser and a handler on the main looper. runOnUIThread runs work at
 * once when the caller is already on the main thread and posts it otherwise. showToast goes
 * through runOnUIThread and uses the current activity.
 */
package com.games.gp.sdks.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.games.gp.sdks.inf.IConnect;
import com.games.gp.sdks.inf.IGameUser;
import com.games.gp.sdks.inf.IUser;
import com.games.gp.sdks.user.common.CommGameUser;

/**
 * Process-wide state shared by the shell, the game activity and the modules.
 */
public class GlobalHelper {

    public static boolean ishorizontal = false;

    private static IConnect mConnectImpl;
    private static Activity mCurrentActivity;
    /**
     * One object serves both getGameUser and getUserImpl, so both views share the same state.
     */
    private static final CommGameUser mUser = new CommGameUser();
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    public static IConnect getConnectImpl() {
        return mConnectImpl;
    }

    public static void setConnectImpl(IConnect impl) {
        mConnectImpl = impl;
    }

    public static Activity getmCurrentActivity() {
        return mCurrentActivity;
    }

    public static void setCurrentActivity(Activity activity) {
        mCurrentActivity = activity;
    }

    public static IGameUser getGameUser() {
        return mUser;
    }

    public static IUser getUserImpl() {
        return mUser;
    }

    public static void runOnUIThread(Runnable runnable) {
        // On the main thread the runnable runs inline, before the method returns; from any other
        // thread it runs later, after messages already queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }

    /**
     * Always posts, even from the main thread, and runs after at least millis milliseconds.
     */
    public static void waitForMillIs(Runnable runnable, long millis) {
        mHandler.postDelayed(runnable, millis);
    }

    public static void showToast(final String msg) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // mCurrentActivity is read when the toast runs, not when showToast is called.
                Toast.makeText(mCurrentActivity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
