/*
 * Callback receiving two results at once, used here for a success flag plus a message.
 */
package com.games.gp.sdks.inf;

public interface Action2<A, B> {
    void onResult(A value, B value2);
}
