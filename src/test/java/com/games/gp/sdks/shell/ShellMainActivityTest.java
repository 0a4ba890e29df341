/*
 * Drives the shell launch activity under Robolectric against the loopback GameServer and checks
 * that each launch ends by starting an activity with the action com.games.gp.gameAct. setUp starts
 * a fresh server and takes the package's mutable metadata bundle, so a test can set appId or
 * forceParamConfig before launching. It also initialises DataCenter's preferences and clears
 * HostHelper's static mImpl. Each test sets server answers, calls launch, and then either waits
 * for the game intent through game or steps through the retry or permission dialogs.
 */
package com.games.gp.sdks.shell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.games.gp.server.GameServer;
import com.games.gp.sdks.Host;
import com.games.gp.sdks.net.HostHelper;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ShellMainActivityTest {

    /**
     * The two storage permissions, in the order the reply intent in answer names them; answer
     * sends one grant result per entry.
     */
    private static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private GameServer server;
    private Bundle meta;

    @Before
    public void setUp() throws Exception {
        server = Host.startServer();
        String name = RuntimeEnvironment.getApplication().getPackageName();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // This is the live bundle held by the shadow package manager, so a test's puts made before
        // launch change what the app reads.
        meta = shadowOf(pm).getInternalMutablePackageInfo(name).applicationInfo.metaData;
        DataCenter.InitSp(RuntimeEnvironment.getApplication());
        // Setting the static mImpl to null by reflection keeps the HostHelper implementation a
        // previous test left from carrying into this one.
        Field impl = HostHelper.class.getDeclaredField("mImpl");
        impl.setAccessible(true);
        impl.set(null, null);
    }

    private ShellMainActivity launch(boolean granted) {
        GlobalHelper.setCurrentActivity(null);
        // Permissions must be granted before the activity is built; launch(false) leaves them
        // ungranted, which is what makes the shell ask.
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        return Robolectric.buildActivity(ShellMainActivity.class).setup().get();
    }

    private static void game(ShellMainActivity shell) {
        // Robolectric's getNextStartedActivity removes each intent it returns, so this passes over
        // other started intents until one with the game action appears.
        Host.waitFor(() -> {
            Intent next = shadowOf(shell).getNextStartedActivity();
            return next != null && "com.games.gp.gameAct".equals(next.getAction());
        });
    }

    private static void answer(ShellMainActivity shell, int result) {
        // Replies to the pending system permission request with result code -1, which is
        // Activity.RESULT_OK, and one result per permission: 0 is PERMISSION_GRANTED and -1
        // PERMISSION_DENIED.
        Intent asked = shadowOf(shell).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, asked.getAction());
        shadowOf(shell).receiveResult(asked, -1, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, STORAGE)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result, result}));
    }

    @Test
    public void launchEndsByStartingTheGameActivity() {
        // GameServer picks the longest matching path ending, so the sg host's probe gets status 1
        // with node sg and the us host's gets status 0; the node saved is then sg.
        server.answer("sgapi.gamehost.example//game/nodeCheck", "{\"status\":1,\"data\":{\"node\":\"sg\"}}");
        server.answer("usapi.gamehost.example//game/nodeCheck", "{\"status\":0}");
        final ShellMainActivity shell = launch(true);

        Intent started = Host.waitFor(() -> shadowOf(shell).getNextStartedActivity());

        assertEquals("com.games.gp.gameAct", started.getAction());
        assertTrue(shell.isFinishing());
        // Both hosts are probed, the default launch sends no paramConfig request, and at least two
        // event log posts follow.
        assertEquals(2, server.requests("/game/nodeCheck").size());
        assertEquals("sg", HostHelper.getServerNode());
        assertTrue(server.requests("paramConfig/get").isEmpty());
        Host.waitFor(() -> server.requests("log/eventsLog").size() >= 2);
    }

    @Test
    public void nodeIsProbedOnlyWithoutASavedOne() {
        // Every host answers status 0 here, and the node comes out as us.
        server.answer("/game/nodeCheck", "{\"status\":0}");
        game(launch(true));
        assertEquals("us", HostHelper.getServerNode());
        // Emptying the saved node makes the next launch probe again. After switchServerNode saves
        // us, the third launch sends no probe, so the total stays at four: two for each of the
        // first two launches.
        DataCenter.SetStringToSp("server_node_selected", "");
        server.answer("sgapi.gamehost.example//game/nodeCheck", "{\"status\":1}");
        game(launch(true));
        assertEquals("sg", HostHelper.getServerNode());
        HostHelper.switchServerNode("us");
        game(launch(true));
        assertEquals("us", HostHelper.getServerNode());
        assertEquals(4, server.requests("/game/nodeCheck").size());
    }

    @Test
    public void app100100TakesSgWithoutProbing() {
        // With appId 100100 in the metadata, node sg is saved at once and no probe is sent.
        meta.putInt("appId", 100100);
        game(launch(true));
        assertEquals("sg", DataCenter.GetStringFromSp("server_node_selected", ""));
        assertTrue(server.requests("/game/nodeCheck").isEmpty());
    }

    @Test
    public void forcedParamConfigRetriesUntilThePacksListComes() {
        meta.putBoolean("forceParamConfig", true);
        // An empty body fails the forced config fetch, so the shell shows Network abnormality and
        // holds the game back. Once a valid answer is set, the positive button fetches again and
        // the game starts, for two requests in all.
        server.answer("paramConfig/get", "");
        ShellMainActivity shell = launch(true);
        AlertDialog tips = Host.waitFor(ShadowAlertDialog::getLatestAlertDialog);
        assertEquals("Network abnormality", shadowOf(tips).getMessage());
        assertNull(shadowOf(shell).getNextStartedActivity());
        server.answer("paramConfig/get", "{\"status\":1,\"param\":{\"sys_events\":3}}");
        tips.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        game(shell);
        assertEquals(2, server.requests("paramConfig/get").size());
    }

    @Test
    public void storagePermissionIsAskedAndAnsweredBeforeTheGame() {
        ShellMainActivity shell = launch(false);
        // The shell first shows its own Request Permission dialog, and its positive button issues
        // the system request.
        Host.idleFor(200);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Request Permission", shadowOf(ask).getTitle());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idleFor(100);
        // The denial comes with rationale allowed, the case this test expects to bring up
        // Permission Denied, while the game stays unstarted even after a second.
        shadowOf(shell.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        answer(shell, -1);
        AlertDialog denied = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Permission Denied", shadowOf(denied).getTitle());
        Host.idleFor(1000);
        assertNull(shadowOf(shell).getNextStartedActivity());
        // The negative button asks the system again, and granting this time lets the game start.
        denied.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.idleFor(100);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        answer(shell, 0);
        game(shell);
    }
}
