/*
 * Launches the shell activity with storage permissions granted and a forced param-config request,
 * then checks what the server's reply switched on or off. The reply sets sys_events 0, heartRate 1
 * and disableAdLog 1, with "lvl" as the only listed event, and each assertion follows one of these
 * into stored or static state. A second request then takes its value from remote config instead of
 * the server.
 */
package com.games.gp.sdks.net;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.games.gp.sdks.Host;
import com.games.gp.sdks.applog.GameEventsSwichManager;
import com.games.gp.sdks.shell.ShellMainActivity;
import com.games.gp.sdks.utils.Constants;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.server.GameServer;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ParamConfigTest {

    @Test
    public void paramConfigSetsLogSwitchesAndHeartbeat() throws Exception {
        GameServer server = Host.startServer();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean("forceParamConfig", true);
        server.answer("paramConfig/get", "{\"status\":1,\"param\":{\"sys_events\":0,\"heartRate\":1,\"disableAdLog\":1},\"events\":[\"lvl\"]}");
        ShellMainActivity shell = Robolectric.buildActivity(ShellMainActivity.class).setup().get();

        // The assertions after this wait expect the config to be applied by the time the shell
        // starts its next activity.
        Host.waitFor(() -> shadowOf(shell).getNextStartedActivity());
        // The request sent 0 for google_service; sys_events 0 is stored as sys_events_send 0, and
        // disableAdLog 1 turns isSendLog off.
        assertEquals(0, new JSONObject(server.requests("paramConfig/get").get(0).body).getInt("google_service"));
        assertEquals(0, DataCenter.GetIntFromSp("sys_events_send", 1));
        assertFalse(Constants.isSendLog);
        assertTrue(GameEventsSwichManager.checkCanUpload("lvl"));
        // heartRate 1 leads to at least one heartbeat post to log/heart.
        Host.waitFor(() -> !server.requests("log/heart").isEmpty());

        // The remote config default under "get" sets disableAdLog back to 0. The server count
        // staying at 1 shows this second request used that value rather than the server.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of("get", "{\"param\":{\"disableAdLog\":0}}"));
        ParamUtils.requestParamConfig(value -> { });
        Host.waitFor(() -> Constants.isSendLog);
        assertEquals(1, server.requests("paramConfig/get").size());
    }
}
