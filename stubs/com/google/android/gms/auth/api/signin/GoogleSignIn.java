/*
 * Stand-in for Firebase and Google Play services, which cannot be had here: just the members the
 * SDK calls.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;

/** No account is signed in unless a test signs one in. */
public class GoogleSignIn {

    private static GoogleSignInAccount account;

    public static void signIn(GoogleSignInAccount signedIn) {
        account = signedIn;
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return account;
    }
}
