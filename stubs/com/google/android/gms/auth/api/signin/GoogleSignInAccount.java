/*
 * Stand-in for Firebase and Google Play services, which cannot be had here: just the members the
 * SDK calls.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String id;

    public GoogleSignInAccount(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
