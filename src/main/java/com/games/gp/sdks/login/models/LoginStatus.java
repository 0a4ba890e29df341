/*
 * Outcome of a login attempt: it succeeded, the user cancelled it, or it failed.
 */
package com.games.gp.sdks.login.models;

public enum LoginStatus {
    SUCCESS,
    CANCEL,
    FAIL,
}
