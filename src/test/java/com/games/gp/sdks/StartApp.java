package com.games.gp.sdks;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.games.gp.server.GameServer;
import com.games.gp.sdks.shell.ShellMainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start, not a test: launches the app as Android does under Robolectric, with the game-server
 * stand-in on loopback, and prints what the game received and what the server was asked.
 * Run it with: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Every file starts its own server first, so each launch talks to a fresh one on loopback.
        GameServer server = Host.startServer();
        System.out.println("== game server stand-in at " + server.url());
        ShellMainActivity shell = Robolectric.buildActivity(ShellMainActivity.class).setup().get();
        System.out.println("== launched " + shell.getClass().getName());

        // The player presses OK on the storage dialog and grants what the system asks.
        Host.idleFor(200);
        // Null when no dialog has been shown yet. The shell may skip it, for example when the
        // storage permissions are already granted.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog: " + shadowOf(dialog).getTitle() + ", pressing ok");
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Host.idleFor(100);
            // Null when the OK press led to no permission request, so the result callback is then
            // not called.
            ShadowActivity.PermissionsRequest request = shadowOf(shell).getLastRequestedPermission();
            if (request != null) {
                // Granting in the shadow application first keeps later permission checks in line
                // with the result passed below.
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                // Zeros mean every entry is PackageManager.PERMISSION_GRANTED, which is 0.
                int[] results = new int[request.requestedPermissions.length];
                shell.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            }
        }

        // The shell's started activities: the system's permission screen, then the game.
        Intent intent = Host.waitFor(() -> {
            // Each call takes the next intent from the queue. The permission screen and any other
            // earlier starts are dropped until the game action comes up.
            Intent next = shadowOf(shell).getNextStartedActivity();
            return next != null && "com.games.gp.gameAct".equals(next.getAction()) ? next : null;
        });
        // The action is mapped to a class through the manifest. If no activity declares it, info
        // is null and the next line throws.
        ResolveInfo info = shell.getPackageManager().resolveActivity(intent, 0);
        System.out.println("== shell started " + intent.getAction() + " -> " + info.activityInfo.name
                + (shell.isFinishing() ? ", shell finished" : ""));
        @SuppressWarnings("unchecked")
        Class<? extends Activity> game = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        // The game is built with the shell's intent, so it gets the same action and extras.
        Activity act = Robolectric.buildActivity(game, intent).setup().get();
        System.out.println("== reached " + act.getClass().getName());
        // This gives the game's background work time to reach the game and the server before the
        // lists are printed.
        Host.idleFor(2000);

        System.out.println("== the game received:");
        for (String message : UnityPlayer.messages) System.out.println("  " + message);
        System.out.println("== the server was asked:");
        for (GameServer.Request request : server.requests("")) System.out.println("  " + request);
        server.stop();
    }
}
