/*
 * Stand-in for the Facebook SDK (its Maven Central AARs do not resolve here): just the members the
 * SDK calls. No account is signed in unless a test sets one.
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.FacebookCallback;

/** Nobody is there to finish the dialog, so it answers cancel. */
public class GameRequestDialog {

    public GameRequestDialog(Activity activity) {
    }

    public void show(String content, FacebookCallback<String> callback) {
        callback.onCancel();
    }
}
