/*
 * Reports a Google login from the account last signed in to this app, without starting a sign-in
 * flow. Success carries the account id; otherwise the status stays FAIL with the message "no
 * account".
 */
package com.games.gp.sdks.login.plats.impl;

import android.app.Activity;

import com.games.gp.sdks.google.GoogleHelper;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.login.models.LoginResultMsg;
import com.games.gp.sdks.login.models.LoginStatus;
import com.games.gp.sdks.login.plats.ILogin;
import com.games.gp.sdks.login.plats.LoginPlat;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * Logs in with the Google account signed in on the device.
 */
public class GoogleLogin implements ILogin {

    @Override
    public boolean canLogin(Activity activity) {
        // Only checks that Play services is installed, so a device with it but no signed-in
        // account passes here and then fails in doLogin.
        return GoogleHelper.isHaveGoogleService();
    }

    @Override
    public void doLogin(Activity activity, Action<LoginResultMsg> callback) {
        LoginResultMsg result = new LoginResultMsg(LoginPlat.Google);
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        if (account != null) {
            result.status = LoginStatus.SUCCESS;
            result.message = account.getId();
        } else {
            result.message = "no account";
        }
        // The callback runs synchronously on the caller's thread, before doLogin returns.
        callback.onResult(result);
    }
}
