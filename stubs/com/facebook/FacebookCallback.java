/*
 * Stand-in for the Facebook SDK (its Maven Central AARs do not resolve here): just the members the
 * SDK calls. No account is signed in unless a test sets one.
 */
package com.facebook;

public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(Exception error);
}
