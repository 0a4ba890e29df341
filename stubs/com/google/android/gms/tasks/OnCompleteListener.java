/*
 * Stand-in for Firebase and Google Play services, which cannot be had here: just the members the
 * SDK calls.
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
