/*
 * Drives the app log reporters against a local game server and counts the event-log requests that
 * reach it. Each test starts a fresh server through Host and sets a new activity as current.
 * Assertions count recorded requests by path, or by a quoted group name in the body. The tests
 * cover the send switch, logs kept after an empty reply and resent by a later flush, and install
 * tracking that retries empty replies until one is answered.
 */
package com.games.gp.sdks.applog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.games.gp.sdks.Host;
import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.server.GameServer;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppLogTest {

    private GameServer server;
    private Activity act;

    @Before
    public void setUp() throws Exception {
        server = Host.startServer();
        act = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalHelper.setCurrentActivity(act);
    }

    /**
     * Counts event-log requests whose body holds the group as a quoted string, so "_on" matches
     * only the exact value "_on" and not a longer name such as "_online".
     */
    private int sent(String group) {
        return (int) server.requests("log/eventsLog").stream().filter(r -> r.body.contains("\"" + group + "\"")).count();
    }

    @Test
    public void eventsAreSentOnlyWhenSwitchedOn() {
        // Two reports are made with the switch at 0, and two after it is set to 1 with only "pay"
        // listed in the event switches; only the latter two may arrive.
        DataCenter.SetIntToSp("sys_events_send", 0);
        AppLog.reportSDKEvents("_off", "e");
        AppLog.reportGameLog("lvl", "e");
        DataCenter.SetIntToSp("sys_events_send", 1);
        GameEventsSwichManager.setEventSwitchs(new JSONArray().put("pay"));
        AppLog.reportGameLog("pay", "e");
        AppLog.reportSDKEvents("_on", "e");

        Host.waitFor(() -> sent("pay") + sent("_on") == 2);
        // The extra pause lets a late, wrongly sent report land before the exact total of 2 is
        // checked.
        Host.sleep(300);
        assertEquals(2, server.requests("log/eventsLog").size());
    }

    /**
     * An empty reply fails the post, so the report is kept. Once the server answers status 1, the
     * given flush must resend it, which makes exactly two requests for that group.
     */
    private void failThenAnswer(String group, Runnable flush) {
        server.answer("log/eventsLog", "");
        AppLog.reportSDKEvents(group, "e");
        Host.waitFor(() -> sent(group) == 1);
        Host.sleep(200);
        server.answer("log/eventsLog", "{\"status\":1}");
        flush.run();
        Host.waitFor(() -> sent(group) == 2);
    }

    @Test
    public void keptLogsAreSentByEachFlushOnce() {
        // Three flush triggers are covered in turn: initLog, a home-key close-system-dialogs
        // broadcast to the game activity, and pausing that activity.
        failThenAnswer("_init", () -> AppLog.initLog(act));
        ActivityController<SDKMainActivity> game = Robolectric.buildActivity(SDKMainActivity.class).setup();
        failThenAnswer("_home", () -> game.get().sendBroadcast(
                new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey")));
        failThenAnswer("_pause", () -> game.pause());
        // Another pause and another initLog, with nothing kept, must add no requests, so the total
        // stays at 3 groups times 2 sends = 6.
        game.resume().pause();
        AppLog.initLog(act);
        Host.idleFor(500);
        assertEquals(6, server.requests("log/eventsLog").size());
    }

    @Test
    public void installTrackingRetriesEmptyRepliesUntilAnswered() throws Exception {
        // Every tracking reply is empty here. Starting from a stored retryTimes of 1, three
        // requests are made and the stored value ends at 4, one more per attempt.
        server.answer("tracking/match", "");
        DataCenter.SetIntToSp("retryTimes", 1);
        AppLog.installTracking();
        Host.waitFor(() -> server.requests("tracking/match").size() == 3);
        // The 3.5 s pause shows that no fourth attempt follows the third.
        Host.sleep(3500);
        assertEquals(3, server.requests("tracking/match").size());
        assertEquals(4, DataCenter.GetIntFromSp("retryTimes", 0));
        // The first request's body carries the platform, online 0, the app id and the install time
        // and device fields.
        JSONObject body = new JSONObject(server.requests("tracking/match").get(0).body);
        assertEquals("android", body.getString("os"));
        assertEquals(0, body.getInt("online"));
        assertEquals(100001, body.getInt("app_id"));
        body.getLong("install_ts");
        body.get("os_version");
        body.get("brand");

        // A new launch: the in-process count starts over.
        Field count = AppLog.class.getDeclaredField("retryTime"), busy = AppLog.class.getDeclaredField("isSending");
        count.setAccessible(true);
        busy.setAccessible(true);
        ((AtomicInteger) count.get(null)).set(0);
        ((AtomicBoolean) busy.get(null)).set(false);
        server.answer("tracking/match", "{\"status\":1}");
        AppLog.installTracking();
        // After the answered request the stored count reads 6. A further call then sends nothing,
        // so there are 4 tracking requests in all.
        Host.waitFor(() -> DataCenter.GetIntFromSp("retryTimes", 0) == 6);
        AppLog.installTracking();
        Host.sleep(300);
        assertEquals(4, server.requests("tracking/match").size());
    }
}
