/*
 * Starts one Firebase Remote Config fetch-and-activate and passes its completion on. The outcome
 * goes to GPHttp and JoymHttp, and then each action queued through waitRemoteConfig is run with
 * it. The Firebase completion callback and waitRemoteConfig callers share isComplete and mWaiters
 * under the mWaiters lock, so each action is either queued before completion or run directly after
 * it. Queued waiters are released only by init's callback, so init has to run for them to ever
 * run. Parameter reads fall back to a default on an empty value, and checkUpdate reads a JSON
 * parameter to start a game update.
 */
package com.games.gp.sdks.analysis.firebase;

import android.content.Context;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.net.JoymHttp;
import com.games.gp.sdks.user.common.UserAPI;
import com.games.gp.sdks.utils.GameUpdateUtil;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Firebase remote config: fetched once at start; the http classes and the waiters learn when it
 * has completed.
 */
public class FirebaseHelper {

    /**
     * True once the fetch has finished, whether or not it succeeded; written only under the
     * mWaiters lock.
     */
    private static boolean isComplete = false;
    /**
     * Holds the actions queued before completion, and is also the lock for isComplete.
     */
    private static final List<Action<Boolean>> mWaiters = new ArrayList<>();

    public static void init(Context context) {
        FirebaseRemoteConfig.getInstance().fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                // ok is false when the fetch or activation failed; the queued waiters still run,
                // and receive false.
                boolean ok = task.isSuccessful();
                Logger.i("remote config complete: " + ok);
                GPHttp.setRemoteConfigComplete(ok);
                JoymHttp.setRemoteConfigComplete(ok);
                List<Action<Boolean>> waiters;
                // The flag and the queue change together under the lock, so a concurrent
                // waitRemoteConfig either lands in this snapshot or sees isComplete and runs its
                // action itself.
                synchronized (mWaiters) {
                    isComplete = true;
                    waiters = new ArrayList<>(mWaiters);
                    mWaiters.clear();
                }
                // Running the actions from the copy, outside the lock, keeps a slow or re-entering
                // waiter from holding up other callers of waitRemoteConfig.
                for (Action<Boolean> waiter : waiters) {
                    waiter.onResult(ok);
                }
            }
        });
    }

    /** Runs the action once remote config has completed, at once when it already has. */
    public static void waitRemoteConfig(Action<Boolean> action) {
        // Checking and queuing under one lock closes the gap in which completion could slip in
        // between the check and the add.
        synchronized (mWaiters) {
            if (!isComplete) {
                mWaiters.add(action);
                return;
            }
        }
        // Runs on the caller's thread and receives true, whatever the fetch outcome was; only
        // queued waiters receive the actual outcome.
        action.onResult(true);
    }

    public static String getRemoteStringParam(String key, String defValue) {
        String value = FirebaseRemoteConfig.getInstance().getString(key);
        // An empty value is replaced by defValue, so a parameter set to "" cannot be told apart
        // from a missing one.
        return value.isEmpty() ? defValue : value;
    }

    /** The checkVersion value is shaped as the all-param reply's: download url and is_update. */
    public static void checkUpdate() {
        try {
            String value = getRemoteStringParam("checkVersion", "");
            // Without a checkVersion parameter, no update check happens.
            if (value.isEmpty()) return;
            JSONObject json = new JSONObject(value);
            String url = json.optString("download", "");
            // A value without a download url starts no update; is_update is 0 when it is absent.
            if (!url.isEmpty()) {
                GameUpdateUtil.getInstance(GlobalHelper.getmCurrentActivity()).updateGame(url, json.optInt("is_update", 0));
            }
        } catch (Exception e) {
            // Malformed JSON is only logged, so a bad remote value never throws to the caller.
            Logger.printStackTrace(e);
        }
    }

    public static void appendUID() {
        // Reads the uid at the moment of the call, so events keep the id from the last call.
        FirebaseAnalytics.getInstance(GlobalHelper.getmCurrentActivity()).setUserId(UserAPI.getUid());
    }
}
