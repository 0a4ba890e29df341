/*
 * Result of one login attempt, holding platform, status and message; status starts as FAIL and
 * message starts empty.
 */
package com.games.gp.sdks.login.models;

import com.games.gp.sdks.login.plats.LoginPlat;

public class LoginResultMsg {

    public LoginPlat mPlat;
    public LoginStatus status = LoginStatus.FAIL;
    public String message = "";

    public LoginResultMsg(LoginPlat plat) {
        mPlat = plat;
    }
}
