/*
 * Stand-in for Firebase and Google Play services, which cannot be had here: just the members the
 * SDK calls.
 */
package com.google.android.gms.tasks;

/** A task that has already completed. */
public class Task<T> {

    private final boolean successful;

    public Task(boolean successful) {
        this.successful = successful;
    }

    /**
     * Calls the listener at once; Play services calls it later on the main thread.
     */
    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }

    public boolean isSuccessful() {
        return successful;
    }
}
