/*
 * Login platform contract: canLogin checks availability, and doLogin reports a LoginResultMsg
 * through the callback.
 */
package com.games.gp.sdks.login.plats;

import android.app.Activity;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.login.models.LoginResultMsg;

public interface ILogin {

    boolean canLogin(Activity activity);

    void doLogin(Activity activity, Action<LoginResultMsg> callback);
}
