package com.games.gp.sdks.net;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.games.gp.sdks.Host;
import com.games.gp.sdks.analysis.firebase.FirebaseHelper;
import com.games.gp.sdks.inf.IConnect;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.server.GameServer;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GPHttpTest {

    private static final String U = "https://api.t.example/cfg/";
    private GameServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = Host.startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalHelper.setCurrentActivity(activity);
        GlobalHelper.setConnectImpl(new IConnect() {
            public String getRemoteStringParam(String key, String defValue) {
                return FirebaseHelper.getRemoteStringParam(key, defValue);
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
        server.answer("/p", "{\"status\":0}");
        assertEquals("{\"status\":0}", GPHttp.postString(U + "p", new JSONObject().put("a", 1)));
        assertEquals("{\"status\":0}", JoymHttp.postString(U + "p", null));
        assertEquals("{\"status\":0}", GPHttp.postLog(U + "p", null));
        assertEquals("{\"a\":1}", server.requests("/p").get(0).body);
        assertEquals("rA", GPHttp.postString(U + "gA", "list", null));
        server.answer("/ok", "{\"status\":1,\"list\":[1]}");
        assertEquals("{\"status\":1,\"list\":[1]}", GPHttp.postString(U + "ok", "list", null));

        server.answer("A", "{\"status\":1,\"list\":[]}");
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("isFcm", "true");
        CompletableFuture<String> g = CompletableFuture.supplyAsync(() -> GPHttp.postString(U + "gA", "list", null));
        CompletableFuture<String> j = CompletableFuture.supplyAsync(() -> JoymHttp.postString(U + "jA", "list", null));
        Host.sleep(500);
        assertFalse(g.isDone() || j.isDone());
        FirebaseHelper.init(activity);
        assertEquals("rA", g.get(5, TimeUnit.SECONDS));
        assertEquals("rJ", j.get(5, TimeUnit.SECONDS));

        int asked = server.requests("").size();
        assertEquals("rA", GPHttp.postString(U + "gA", "list", null));
        assertEquals("rJ", JoymHttp.postString(U + "jA", "list", null));
        assertEquals(asked, server.requests("").size());
    }

    @Test
    public void blockedReplyShowsExitDialog() {
        server.answer("/b", "{\"status\":-400}");
        GPHttp.postString(U + "b", null);
        assertExitDialog("error: 40001");
        server.answer("/b", "{\"status\":1,\"is_black\":1}");
        JoymHttp.postString(U + "b", null);
        assertExitDialog("error: 40002");
    }

    private void assertExitDialog(String message) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Tips", shadowOf(dialog).getTitle().toString());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        assertEquals("Confirm", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
    }
}
