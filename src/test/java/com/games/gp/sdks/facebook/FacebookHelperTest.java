/*
 * Checks the Facebook helper's share, game request, page jump and app-event calls, with the game
 * activity built fresh for each test. setUp starts the local server, clears the current access
 * token and empties the logger's recorded events, so every test begins logged out with no logged
 * events.
 */
package com.games.gp.sdks.facebook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.facebook.AccessToken;
import com.facebook.appevents.AppEventsLogger;
import com.games.gp.sdks.Host;
import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.inf.Action2;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FacebookHelperTest {

    private ActivityController<SDKMainActivity> game;

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        AccessToken.setCurrentAccessToken(null);
        game = Robolectric.buildActivity(SDKMainActivity.class).setup();
        AppEventsLogger.logged.clear();
    }

    @Test
    public void shareAndGameRequestAnswerThroughTheAction() {
        List<String> got = new ArrayList<>();
        // Each result is recorded as "ok msg". Without a token, both calls answer false with "not
        // login"; with a token set, both answer false with "cancel".
        Action2<Boolean, String> action = (ok, msg) -> got.add(ok + " " + msg);
        FacebookHelper.share("hi", action);
        FacebookHelper.sendGameRequest("hi", action);
        AccessToken.setCurrentAccessToken(new AccessToken("uid"));
        FacebookHelper.share("hi", action);
        FacebookHelper.sendGameRequest("hi", action);
        assertEquals(List.of("false not login", "false not login", "false cancel", "false cancel"), got);
    }

    @Test
    public void jumpToFBPageOpensTheUrlAndTheReturnIsReported() {
        FacebookHelper.jumpToFBPage("https://fb.example/page");
        // The page opens through an activity started by the game activity. Pausing and then
        // resuming the game afterwards logs the "JoinFBGrop Back" event to Firebase.
        assertEquals("https://fb.example/page", shadowOf(game.get()).getNextStartedActivity().getDataString());
        game.pause().resume();
        assertTrue(FirebaseAnalytics.events.contains("JoinFBGrop Back"));
    }

    @Test
    public void appEventsReachTheLoggerWithTheirValues() {
        // Each logged entry is the event name followed by its values, for example the purchase of
        // 1.5 with USD, or Subscribe with 4.99 and order o1.
        FacebookHelper.logPurchaseEvent(1.5f);
        FacebookHelper.logSubscribeEvent("o1", 4.99);
        FacebookHelper.sendCompletedRegistrationEvent();
        FacebookHelper.sendAppActivatedEvent();
        assertEquals(List.of("fb_mobile_purchase 1.5 USD", "Subscribe 4.99 o1",
                "fb_mobile_complete_registration", "fb_mobile_activate_app"), AppEventsLogger.logged);
    }
}
