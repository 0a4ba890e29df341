/*
 * Robolectric tests for SDKMainActivity against the local GameServer, checking Unity messages and
 * analytics events recorded in static lists that are cleared before each test. Each test starts
 * the activity through start, which first clears the current activity. The tests wait through Host
 * helpers because the activity's work runs partly on background threads and through delayed
 * handler posts.
 */
package com.games.gp.sdks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.facebook.CallbackManager;
import com.games.gp.sdks.events.LEventsManager;
import com.games.gp.sdks.facebook.FacebookHelper;
import com.games.gp.sdks.inf.IConnect;
import com.games.gp.sdks.inf.OnResultListener;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.FileUtil;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.ModuleManager;
import com.games.gp.server.GameServer;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SDKMainActivityTest {

    private static final String READ = "android.permission.READ_EXTERNAL_STORAGE";
    private static final String WRITE = "android.permission.WRITE_EXTERNAL_STORAGE";
    private static final String CAMERA = "android.permission.CAMERA";
    private GameServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = Host.startServer();
        app = RuntimeEnvironment.getApplication();
        // Preferences must point at the application before the activity reads them; they persist
        // across the launches within one test, and the later launches in the update test depend on
        // that.
        DataCenter.InitSp(app);
        UnityPlayer.messages.clear();
        FirebaseAnalytics.events.clear();
    }

    private static ActivityController<SDKMainActivity> start() {
        GlobalHelper.setCurrentActivity(null);
        return Robolectric.buildActivity(SDKMainActivity.class).setup();
    }

    /**
     * Lets 1.1 s of delayed launch work run, waits for the ReLogin event that each launch logs,
     * then pauses so that stray events would show up. It compares the whole event list in order
     * and clears it for the next launch.
     */
    private static void launchEvents(String... expected) {
        Host.idleFor(1100);
        Host.waitFor(() -> FirebaseAnalytics.events.contains("ReLogin "));
        Host.sleep(200);
        assertEquals(List.of(expected), FirebaseAnalytics.events);
        FirebaseAnalytics.events.clear();
    }

    private void cache(String file, String logs) throws Exception {
        FileUtil.writeJSONArray(new File(app.getFilesDir(), file).getPath(), new JSONArray(logs));
    }

    @Test
    public void onCreateMarksLaunchesFlushesPayLogsAndChecksUpdateAfterRemoteConfig() throws Exception {
        // Cached pay logs and checker entries should each produce one upload during launch, two
        // requests in total.
        cache("paylog.cache", "[{\"a\":1}]");
        cache("checker.log", "[{\"id\":5}]");
        // The remote-config default carries the download url that the update check should turn
        // into a dialog.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(
                Collections.singletonMap("checkVersion", "{\"download\":\"https://x.example\"}"));
        // Clearing the connect implementation checks that the first launch creates one and that
        // later launches keep the same object.
        GlobalHelper.setConnectImpl(null);
        start();
        IConnect connect = GlobalHelper.getConnectImpl();
        assertNotNull(connect);
        launchEvents("FirstLogin ", "ReLogin ");
        Host.waitFor(() -> server.requests("log/sdkPaylog").size() + server.requests("pay/googleBillCheck").size() == 2);
        // No update dialog appears yet; it shows only after the modules start, which the next line
        // does by hand.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        ModuleManager.InitModules(GlobalHelper.getmCurrentActivity());
        assertEquals("Update", shadowOf(Host.waitFor(ShadowAlertDialog::getLatestAlertDialog)).getTitle());

        start();
        assertSame(connect, GlobalHelper.getConnectImpl());
        // The second launch is no longer the first one, so only ReLogin is logged.
        launchEvents("ReLogin ");
        // Putting appId 160065 in the manifest meta-data makes the third launch also log
        // ReLoginV2.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putInt("appId", 160065);
        start();
        launchEvents("ReLogin ", "ReLoginV2 ");
    }

    @Test
    public void permissionResultsGoToTheGame() {
        SDKMainActivity act = start().get();
        // WRITE gets a rationale and READ does not, so the two denials are reported differently.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        act.onRequestPermissionsResult(100, new String[]{READ, WRITE, CAMERA}, new int[]{-1, -1, 0});
        // Refused storage sends RefuseStoragePermission first, then a map in which READ, denied
        // without a rationale, becomes -2, WRITE, denied with one, stays -1, and the granted
        // CAMERA stays 0.
        assertEquals(List.of("SDKLinkUI.RefuseStoragePermission()", "SDKLinkUI.onRequestPermissionsResult({\""
                + READ + "\":-2,\"" + WRITE + "\":-1,\"" + CAMERA + "\":0})"), UnityPlayer.messages);
    }

    @Test
    public void activityResultsReachEveryListenerAndChangesWaitForTheNextResult() {
        SDKMainActivity act = start().get();
        List<String> got = new ArrayList<>();
        OnResultListener[] l = new OnResultListener[3];
        // The first listener removes itself and adds l[2] while a result is being delivered. The
        // expected lists show these changes take effect only from the next result, so dispatch
        // must go over a fixed copy of the listeners.
        l[0] = (ok, d) -> {
            got.add("first");
            act.removeActivityResultListener(l[0]);
            act.addActivityResultListener(l[2]);
        };
        l[1] = (ok, d) -> got.add("second");
        l[2] = (ok, d) -> got.add("added");
        act.addActivityResultListener(l[0]);
        act.addActivityResultListener(l[1]);
        LEventsManager.addOnActivityResultListener((a, req, res, data) -> got.add("events " + req));
        // CallbackManager records each request/result pair, which shows that every result also
        // reaches the Facebook callback manager.
        CallbackManager.results.clear();

        act.onActivityResult(7, 1, null);
        assertEquals(List.of("first", "second", "events 7"), got);
        got.clear();
        act.onActivityResult(8, 1, null);
        // On the second result l[0] is gone, l[2] follows l[1], and the events listener still
        // comes last.
        assertEquals(List.of("second", "added", "events 8"), got);
        assertEquals(List.of("7/1", "8/1"), CallbackManager.results);
    }

    @Test
    public void playerViewIsContentHomeKeysAndPauseFlushLogsAndFacebookReturnIsSentOnce() throws Exception {
        ActivityController<SDKMainActivity> c = start();
        ViewGroup content = c.get().findViewById(android.R.id.content);
        // The Unity player view has to be the content's first child.
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);

        Intent keys = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // The home key, the recent-apps key and a pause each flush the cached app log: one more
        // eventsLog request, and the cache is rewritten as an empty array, a file two bytes long.
        Runnable[] triggers = {() -> app.sendBroadcast(keys.putExtra("reason", "homekey")),
                () -> app.sendBroadcast(keys.putExtra("reason", "recentapps")), c::pause};
        for (int i = 0; i < triggers.length; i++) {
            cache("applog.cache", "[{\"n\":1}]");
            triggers[i].run();
            // Copied into an effectively final local so the lambda can use it.
            int n = i + 1;
            Host.waitFor(() -> server.requests("log/eventsLog").size() == n
                    && new File(app.getFilesDir(), "applog.cache").length() == 2);
        }

        // After the jump to the Facebook page, the first resume logs JoinFBGrop Back; the later
        // pause and resume must not log it again.
        FacebookHelper.jumpToFBPage("https://fb.example/groups/1");
        c.resume().pause().resume();
        assertEquals(List.of("JoinFBGrop Back"), FirebaseAnalytics.events);
    }
}
