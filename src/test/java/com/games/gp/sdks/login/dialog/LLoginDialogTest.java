/*
 * Exercises the login dialog's Facebook, Google and close buttons, and records each result passed
 * to its callback as platform, status and message. setUp clears both the Facebook token and the
 * Google sign-in, so each test starts logged out, then shows a new dialog over a fresh current
 * activity.
 */
package com.games.gp.sdks.login.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.facebook.AccessToken;
import com.games.gp.sdks.login.R;
import com.games.gp.sdks.utils.GlobalHelper;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LLoginDialogTest {

    private Activity act;
    private LLoginDialog dialog;
    private final List<String> got = new ArrayList<>();

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalHelper.setCurrentActivity(act);
        AccessToken.setCurrentAccessToken(null);
        GoogleSignIn.signIn(null);
        // Results are turned into strings so that a whole sequence can be compared in one assert.
        dialog = new LLoginDialog(act, r -> got.add(r.mPlat + " " + r.status + " " + r.message));
        dialog.show();
    }

    private void click(int id) {
        dialog.findViewById(id).performClick();
    }

    @Test
    public void withoutTheAppsLoginIsUnsupportedAndCloseCancels() {
        // With neither app installed, both buttons report platform NULL, status FAIL and the
        // unsupported message, and the dialog stays open. Close then reports CANCEL with an empty
        // message and dismisses it.
        click(R.id.gsdk_login_facebook);
        click(R.id.gsdk_login_google);
        assertEquals(List.of("NULL FAIL 不支持", "NULL FAIL 不支持"), got);
        assertTrue(dialog.isShowing());
        click(R.id.gsdk_login_close);
        assertEquals("NULL CANCEL ", got.get(2));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void platformFailureIsSwallowedAndSuccessClosesTheDialog() {
        // Installing the Facebook and Google Play services packages makes both platforms
        // available. With no sign-in, both attempts fail without calling back and the dialog stays
        // open.
        for (String name : new String[] {"com.facebook.katana", "com.google.android.gms"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(act.getPackageManager()).installPackage(info);
        }
        click(R.id.gsdk_login_facebook);
        click(R.id.gsdk_login_google);
        assertTrue(got.isEmpty());
        assertTrue(dialog.isShowing());

        // A signed-in Google account gives SUCCESS with its id and closes the dialog. The dialog
        // is then shown again to try Facebook with a token set, and that result is the second
        // entry.
        GoogleSignIn.signIn(new GoogleSignInAccount("gid"));
        click(R.id.gsdk_login_google);
        assertEquals(List.of("Google SUCCESS gid"), got);
        assertFalse(dialog.isShowing());
        AccessToken.setCurrentAccessToken(new AccessToken("uid"));
        dialog.show();
        click(R.id.gsdk_login_facebook);
        assertEquals("Facebook SUCCESS uid", got.get(1));
        assertFalse(dialog.isShowing());
    }
}
