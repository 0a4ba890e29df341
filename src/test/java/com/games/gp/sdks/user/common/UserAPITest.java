/*
 * Exercises UserAPI login and the IGameUser account reads against the loopback GameServer, with an
 * SDKMainActivity as the game screen. setUp resets the static state kept between tests: the
 * current account, the connect implementation, the Firebase user id and the messages sent to
 * Unity. Each outcome is read from the Unity messages, the recorded server requests or the saved
 * login record.
 */
package com.games.gp.sdks.user.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.games.gp.server.GameServer;
import com.games.gp.sdks.Host;
import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.inf.IGameUser;
import com.games.gp.sdks.login.R;
import com.games.gp.sdks.utils.GlobalHelper;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UserAPITest {

    private GameServer server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        server = Host.startServer();
        GlobalHelper.setConnectImpl(null);
        Cache.curAccount = null;
        FirebaseAnalytics.userId = null;
        UnityPlayer.messages.clear();
        game = Robolectric.buildActivity(SDKMainActivity.class).setup().get();
    }

    /**
     * One success reply serves both registration and login; its data holds the uid, token,
     * nickname and reg_time the tests check.
     */
    private static final String ACCOUNT = "{\"status\":1,\"data\":{\"uid\":\"u1\",\"token\":\"t1\",\"nickname\":\"Bob\",\"reg_time\":123}}";

    /**
     * True once any recorded event log body holds a _loginEvent entry with this event name.
     */
    private boolean logged(String event) {
        return server.requests("log/eventsLog").toString().contains("\"_loginEvent\",\"event\":\"" + event + "\"");
    }

    @Test
    public void newPlayerRegistersThenSavedAccountLogsInBehindAutoLoginDialog() {
        server.answer("user/quickReg", ACCOUNT);
        server.answer("user/login", ACCOUNT);
        // With no saved account, the first login registers through quickReg. It reports
        // OnRegResult(1), sets the Firebase user id, logs reg and success, and sends one
        // tracking/match request.
        UserAPI.Login();
        Host.waitFor(() -> UnityPlayer.messages.contains("SDKLinkUI.OnRegResult(1)") && "u1".equals(FirebaseAnalytics.userId)
                && logged("reg") && logged("success") && server.requests("tracking/match").size() == 1);

        // The second login finds the saved record and shows the auto-login dialog without its
        // commit button. Login waits about a second: at 900 ms the dialog is still up and no login
        // request has gone out, and by 1000 ms it has closed.
        UserAPI.Login();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("账号登录中...", dialog.<TextView>findViewById(R.id.gsdk_operator_suc_content).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.gsdk_operator_ltprevent_commit).getVisibility());
        Host.idleFor(900);
        assertTrue(dialog.isShowing() && server.requests("user/login").isEmpty());
        Host.idleFor(100);
        assertFalse(dialog.isShowing());
        Host.waitFor(() -> UnityPlayer.messages.contains("SDKLinkUI.OnLoginResult(1)"));
        // The login posts only the saved uid and token, and three event log posts are recorded in
        // all.
        assertEquals("{\"uid\":\"u1\",\"token\":\"t1\"}", server.requests("user/login").get(0).body);
        Host.waitFor(() -> server.requests("log/eventsLog").size() == 3);
    }

    @Test
    public void refusedRegistrationOnApp160065ReportsFailure() {
        // appId 160065 sends registration to quickRegSpecial. A status 0 reply there reports
        // OnRegResult(0), leaves no current account and no saved record, and logs reg_fail.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData.putInt("appId", 160065);
        server.answer("user/quickRegSpecial", "{\"status\":0}");
        UserAPI.Login();
        Host.waitFor(() -> UnityPlayer.messages.contains("SDKLinkUI.OnRegResult(0)"));
        assertEquals(1, server.requests("user/quickRegSpecial").size());
        assertTrue(Cache.curAccount == null && new UserBiz(game).getLastLoginRecord() == null);
        Host.waitFor(() -> logged("reg_fail"));
    }

    @Test
    public void gameUserReadsTheAccountAndSavesAnAcceptedNickname() throws Exception {
        IGameUser user = GlobalHelper.getGameUser();
        // With neither an account nor a record the nickname is empty; once Bob's record is saved
        // it is read from there.
        assertEquals("", user.getNickName());
        UserBiz biz = new UserBiz(game);
        User bob = User.fromJson(new JSONObject(ACCOUNT).getJSONObject("data"));
        biz.saveLoginRecord(bob);
        assertEquals("Bob", user.getNickName());

        // A refused update with status 0 keeps Bob. An accepted one writes Ann into the record,
        // and the request body carries nickname before phone.
        server.answer("user/updateUser", "{\"status\":0}");
        user.updateUserInfo("555", "Ann");
        assertEquals("Bob", user.getNickName());
        server.answer("user/updateUser", "{\"status\":1}");
        user.updateUserInfo("555", "Ann");
        assertEquals("Ann", biz.getLastLoginRecord().nickname);
        assertTrue(server.requests("user/updateUser").get(1).body.contains("\"nickname\":\"Ann\",\"phone\":\"555\""));

        // Once a current account is set, the name, id and registration time are read from it.
        Cache.curAccount = bob;
        assertEquals("Bob", user.getNickName());
        assertEquals("u1", user.getUserId());
        assertEquals(123, user.getRegTime());
    }
}
