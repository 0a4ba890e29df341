/*
 * Passes onActivityResult on to registered listeners. All three methods lock the class. A listener
 * that registers or unregisters from inside its callback re-enters on the same thread, finds
 * isDealing set and is buffered. The buffered changes are applied after the pass ends.
 */
package com.games.gp.sdks.events;

import android.app.Activity;
import android.content.Intent;

import com.games.gp.sdks.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class LEventsManager {

    private static final List<OnActivityResultListener> activityResultListeners = Collections.synchronizedList(new ArrayList<OnActivityResultListener>());
    private static final AtomicBoolean isDealing = new AtomicBoolean(false);
    /**
     * Pending additions and removals made during a dispatch; they are only touched under the class
     * lock.
     */
    private static final List<OnActivityResultListener> addTmps = new ArrayList<OnActivityResultListener>();
    private static final List<OnActivityResultListener> rmTmps = new ArrayList<OnActivityResultListener>();

    public synchronized static void addOnActivityResultListener(OnActivityResultListener listener) {
        Logger.i("addOnActivityResultListener:");
        if(isDealing.get()) {
            addTmps.add(listener);
        } else {
            activityResultListeners.add(listener);
        }
    }

    public synchronized static void rmOnActivityResultListener(OnActivityResultListener listener) {
        Logger.i("rmOnActivityResultListener:");
        if(isDealing.get()) {
            rmTmps.add(listener);
        } else {
            // remove drops only the first match, whereas the buffered path later uses removeAll,
            // which drops every copy of a listener registered more than once.
            activityResultListeners.remove(listener);
        }
    }

    public synchronized static void sendOnActivityResult(Activity activity, int requestCode,
                                                         int resultCode, Intent data) {
        Logger.i("sendOnActivityResult:");
        // A nested call from inside a listener sees true and is ignored.
        if(!isDealing.getAndSet(true)) {
            try {
                for (int i = 0; i < activityResultListeners.size(); i++) {
                    OnActivityResultListener listener = activityResultListeners.get(i);
                    if (listener != null) {
                        listener.onActivityResult(activity, requestCode, resultCode, data);
                    }
                }
            } catch (Exception e) {

            } finally {
                isDealing.set(false);
            }
            activityResultListeners.addAll(addTmps);
            activityResultListeners.removeAll(rmTmps);
            addTmps.clear();
            rmTmps.clear();
        }
    }
}
