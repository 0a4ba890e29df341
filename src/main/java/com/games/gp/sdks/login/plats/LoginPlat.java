/*
 * Login channels; NULL tags results built locally rather than by a channel.
 */
package com.games.gp.sdks.login.plats;

public enum LoginPlat {
    NULL,
    Facebook,
    Google,
}
