/*
 * Reports a Facebook login from the SDK's current access token alone, without opening any dialog.
 * Success carries the token's user id; otherwise the status stays FAIL with the message "no
 * account".
 */
package com.games.gp.sdks.login.plats.impl;

import android.app.Activity;

import com.facebook.AccessToken;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.login.models.LoginResultMsg;
import com.games.gp.sdks.login.models.LoginStatus;
import com.games.gp.sdks.login.plats.ILogin;
import com.games.gp.sdks.login.plats.LoginPlat;
import com.games.gp.sdks.utils.Utils;

/**
 * Logs in with the account signed in to the Facebook app.
 */
public class FacebookLogin implements ILogin {

    @Override
    public boolean canLogin(Activity activity) {
        // Depends only on the Facebook app being installed, not on a token existing, so doLogin
        // can still fail.
        return Utils.isInstallFB();
    }

    @Override
    public void doLogin(Activity activity, Action<LoginResultMsg> callback) {
        LoginResultMsg result = new LoginResultMsg(LoginPlat.Facebook);
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token != null) {
            result.status = LoginStatus.SUCCESS;
            result.message = token.getUserId();
        } else {
            result.message = "no account";
        }
        // The callback runs synchronously on the caller's thread, before doLogin returns.
        callback.onResult(result);
    }
}
