/*
 * Stand-in for the Facebook SDK (its Maven Central AARs do not resolve here): just the members the
 * SDK calls. No account is signed in unless a test sets one.
 */
package com.facebook;

public class AccessToken {

    private static AccessToken current;
    private final String userId;

    public AccessToken(String userId) {
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getUserId() {
        return userId;
    }
}
