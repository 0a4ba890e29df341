/*
 * Tests the HTTP helpers' fallback and reply handling, then server-node selection and the cloud
 * archive built on it. setUp installs an IConnect whose remote parameters come from
 * FirebaseHelper, and sets remote config defaults under "gA" and "jA". That lets requests to URLs
 * ending in those names fall back to a config value. Requests go to a fixed base URL, and the
 * local server answers them by matching a path fragment.
 */
package com.games.gp.sdks.net;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.os.Bundle;
import android.view.View;

import com.games.gp.sdks.Host;
import com.games.gp.sdks.analysis.firebase.FirebaseHelper;
import com.games.gp.sdks.cloudArchive.*;
import com.games.gp.sdks.inf.*;
import com.games.gp.sdks.user.common.CommonUrls;
import com.games.gp.sdks.utils.*;
import com.games.gp.server.GameServer;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Map;
import java.util.concurrent.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GPHttpTest {

    private static final String U = "https://api.t.example/cfg/";
    private GameServer server;
    private Activity act;
    private Bundle meta;

    @Before
    public void setUp() throws Exception {
        server = Host.startServer();
        act = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalHelper.setCurrentActivity(act);
        // This is the live application meta-data, so later puts in the tests change what the code
        // under test reads.
        meta = shadowOf(act.getPackageManager()).getInternalMutablePackageInfo(act.getPackageName())
                .applicationInfo.metaData;
        GlobalHelper.setConnectImpl(new IConnect() {
            public String getRemoteStringParam(String key, String def) {
                return FirebaseHelper.getRemoteStringParam(key, def);
            }
            public void onRegResult(boolean success) {}
            public void onLoginResult(boolean success) {}
            public void onGotPacksList(String response) {}
        });
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of("gA", "rA", "jA", "rJ"));
    }

    // One method: remote config completes once per JVM.
    @Test
    public void postFallsBackToRemoteConfigAndWaitsForIt() throws Exception {
        String no = "{\"status\":0}";
        server.answer("/p", no);
        // When no key is requested, all three calls return a status 0 reply unchanged.
        assertEquals(no + no + no, GPHttp.postString(U + "p", null)
                + JoymHttp.postString(U + "p", null) + GPHttp.postLog(U + "p", null));
        // When the list key is requested, a status 0 reply falls back to the remote value named by
        // the last path segment, here "gA" giving "rA". A status 1 reply that carries the list is
        // returned as is.
        assertEquals("rA", GPHttp.postString(U + "gA", "list", null));
        server.answer("/ok", "{\"status\":1,\"list\":[1]}");
        assertEquals("{\"status\":1,\"list\":[1]}", GPHttp.postString(U + "ok", "list", null));

        // The fragment "A" answers both "gA" and "jA" with an empty list. With isFcm set, neither
        // call returns within half a second until FirebaseHelper.init runs; after that, both
        // return their config values.
        server.answer("A", "{\"status\":1,\"list\":[]}");
        meta.putString("isFcm", "true");
        Future<String> g = CompletableFuture.supplyAsync(() -> GPHttp.postString(U + "gA", "list", null));
        Future<String> j = CompletableFuture.supplyAsync(() -> JoymHttp.postString(U + "jA", "list", null));
        Host.sleep(500);
        assertFalse(g.isDone() || j.isDone());
        FirebaseHelper.init(act);
        assertEquals("rArJ", g.get(5, TimeUnit.SECONDS) + j.get(5, TimeUnit.SECONDS));

        // Repeating the calls gives the same config values without adding any server request.
        int asked = server.requests("").size();
        assertEquals("rArJ", GPHttp.postString(U + "gA", "list", null) + JoymHttp.postString(U + "jA", "list", null));
        assertEquals(asked, server.requests("").size());
    }

    @Test
    public void blockedReplyShowsExitDialog() {
        // Status -400 and is_black 1 each raise a Tips dialog with one Confirm button, showing
        // error codes 40001 and 40002 respectively.
        server.answer("/b", "{\"status\":-400}");
        GPHttp.postString(U + "b", null);
        assertExitDialog("error: 40001");
        server.answer("/b", "{\"status\":1,\"is_black\":1}");
        JoymHttp.postString(U + "b", null);
        assertExitDialog("error: 40002");
    }

    /**
     * Checks the title, message and positive label as one string, and that the negative button is
     * hidden.
     */
    private void assertExitDialog(String message) {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Tips " + message + " Confirm", shadowOf(d).getTitle() + " " + shadowOf(d).getMessage() + " "
                + d.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        assertEquals(View.GONE, d.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void nodeIsStoredOrDefaultsByAppAndUrlsAndArchiveUseIt() {
        // With no stored choice, the node is "us", there is no cloud archive, and the activity URL
        // uses the us host.
        assertEquals("us", HostHelper.getServerNode());
        assertNull(CloudArchiveManager.getCloudArchive());
        assertEquals("https://gameh5usgw.sdk-host.example/", CommonUrls.getActivityUrl());
        // Forcing "sg" stores it under server_node_selected. After the activity URL is set to
        // empty, it reads the sg host and the flag is "sggw.".
        HostHelper.forceSwitchToNode("sg");
        assertEquals("sg", DataCenter.GetStringFromSp("server_node_selected", ""));
        CommonUrls.setActivityUrl("");
        assertEquals("https://gameh5sggw.sdk-host.example/", CommonUrls.getActivityUrl());
        assertEquals("sggw.", CommonUrls.getFlag());
        // App id 160065 moves quick register and login to the special endpoints on the node's
        // host.
        meta.putInt("appId", 160065);
        assertEquals("https://sggw.netnode.example/user/quickRegSpecial", CommonUrls.getUrlQuickReg());
        assertEquals("https://sggw.netnode.example/user/loginSpecial", CommonUrls.getUrlUserLogin());

        // An empty switch keeps the stored "sg". With app id 100100 the archive becomes
        // CloudArchiveImplATM and uses the sg archive host.
        HostHelper.switchServerNode("");
        meta.putInt("appId", 100100);
        assertEquals("sg", HostHelper.getServerNode());
        ICloudArchive archive = CloudArchiveManager.getCloudArchive();
        assertTrue(archive instanceof CloudArchiveImplATM);
        assertTrue(URLConfig.getCloudArchiveUploadUrl().startsWith("https://archivesg."));
        archive.upload("save");
        // The upload body sends an empty uid with the data. Each of the four operations then makes
        // exactly one request to its own endpoint.
        assertEquals("{\"uid\":\"\",\"data\":\"save\"}", server.requests("oss.ul").get(0).body);
        archive.download();
        archive.check();
        archive.notifyDownloaded();
        for (String end : new String[]{"ul", "dl", "ck", "dln"}) {
            assertEquals(1, server.requests("/archivesg.service.example/v1/oss." + end).size());
        }
    }
}
