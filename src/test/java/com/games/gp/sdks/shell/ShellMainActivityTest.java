package com.games.gp.sdks.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.games.gp.server.GameServer;
import com.games.gp.sdks.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShellMainActivityTest {

    private GameServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void launchEndsByStartingTheGameActivity() {
        server.answer("sgapi.gamehost.example//game/nodeCheck", "{\"status\":1,\"data\":{\"node\":\"sg\"}}");
        server.answer("usapi.gamehost.example//game/nodeCheck", "{\"status\":0}");
        final ShellMainActivity shell = Robolectric.buildActivity(ShellMainActivity.class).setup().get();

        Intent started = Host.waitFor(() -> shadowOf(shell).getNextStartedActivity());

        assertEquals("com.games.gp.gameAct", started.getAction());
        assertTrue(shell.isFinishing());
        assertEquals(2, server.requests("/game/nodeCheck").size());
        Host.waitFor(() -> server.requests("log/eventsLog").size() >= 2);
    }
}
