/*
 * Stand-in for the Facebook SDK (its Maven Central AARs do not resolve here): just the members the
 * SDK calls. No account is signed in unless a test sets one.
 */
package com.facebook;

import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps each activity result it is handed, as "requestCode/resultCode". */
public class CallbackManager {

    public static final List<String> results = new CopyOnWriteArrayList<>();

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /**
     * Claims every result as handled, whatever its request code.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        results.add(requestCode + "/" + resultCode);
        return true;
    }
}
