/*
 * Exposes the current account, read from Cache.curAccount, and drives the login flow. Login reads
 * the device's last login record and quick-registers on a pool thread when there is none.
 * Otherwise it shows AutoLoginDialog on the UI thread and logs the record in on a pool thread once
 * the player allows it. Each server result passes through keep, which saves and caches a returned
 * account before success or failure goes to the connect implementation.
 */
package com.games.gp.sdks.user.common;

import android.app.Activity;

import com.games.gp.sdks.login.dialog.AutoLoginDialog;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.ThreadPool;

/**
 * The game's account: a saved account logs in behind AutoLoginDialog, a new player is quick-registered.
 */
public class UserAPI {

    public static String getUid() {
        User user = Cache.curAccount;
        return user == null ? "" : user.uid;
    }

    public static long getRegTime() {
        User user = Cache.curAccount;
        return user == null ? 0 : user.regTime;
    }

    /** Starts the account flow; the result goes to IConnect.onLoginResult or onRegResult. */
    public static void Login() {
        final Activity activity = GlobalHelper.getmCurrentActivity();
        final UserBiz biz = new UserBiz(activity);
        // Null covers both a missing record and one that could not be parsed, so either case takes
        // the new-player path.
        final User record = biz.getLastLoginRecord();
        if (record == null) {
            ThreadPool.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    // The network call runs off the UI thread; onRegResult gets true only when the
                    // server returned an account.
                    GlobalHelper.getConnectImpl().onRegResult(keep(biz, biz.quickReg()));
                }
            });
            return;
        }
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                new AutoLoginDialog(activity, record.nickname, new AutoLoginDialog.AutoLoginDialogCallback() {
                    @Override
                    public void allowLogin() {
                        ThreadPool.getThreadPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                GlobalHelper.getConnectImpl().onLoginResult(keep(biz, biz.login(record)));
                            }
                        });
                    }

                    // Choosing switch sends nothing to the connect implementation, so no result
                    // arrives for this Login call.
                    @Override
                    public void switchLogin() {
                    }
                }).show();
            }
        });
    }

    /**
     * A null user means the call failed. Otherwise the account becomes both the saved record and
     * Cache.curAccount, so later getUid and getRegTime calls see it.
     */
    private static boolean keep(UserBiz biz, User user) {
        if (user == null) return false;
        biz.saveLoginRecord(user);
        Cache.curAccount = user;
        return true;
    }
}
