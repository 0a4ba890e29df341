/*
 * Follows one purchase check through PayChecker's on-disk retry log, checker.log. A failed check
 * is kept with an id and an attempt count, each flush resends it and raises the count, and it is
 * dropped after the fifth try or when any reply arrives. Constants.isSendLog decides whether a
 * flush sends at all.
 */
package com.games.gp.sdks.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.games.gp.sdks.Host;
import com.games.gp.sdks.utils.Constants;
import com.games.gp.sdks.utils.FileUtil;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.server.GameServer;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayCheckerTest {

    private static final String CHECK = "pay/googleBillCheck";
    private File file;

    /**
     * Returns null when the file is missing or unreadable, so String.valueOf gives "null" in the
     * waits below.
     */
    private JSONArray kept() {
        try {
            return FileUtil.readJSONArray(file);
        } catch (Exception e) {
            return null;
        }
    }

    @Test
    public void failedCheckIsKeptAndRetriedUntilDropped() throws Exception {
        GameServer server = Host.startServer();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalHelper.setCurrentActivity(activity);
        file = new File(activity.getFilesDir(), "checker.log");
        // An empty reply fails the check, so it is kept with times 1 and a positive id.
        server.answer(CHECK, "");
        PayChecker.doCheck(new JSONObject("{\"orderId\":\"GPA.1\"}"), null);
        JSONObject log = kept().getJSONObject(0);
        long id = log.getLong("id");
        assertTrue(id > 0);
        assertEquals(1, log.getInt("times"));

        // With isSendLog off, the flush sends nothing and the request count stays at the first
        // check.
        Constants.isSendLog = false;
        PayChecker.flushLogs(true);
        Host.idleFor(300);
        assertEquals(1, server.requests(CHECK).size());
        Constants.isSendLog = true;

        // Each flush against the empty reply raises times by one, from 2 up to 5, while the id
        // stays the same.
        for (int times = 2; times <= 5; times++) {
            final int t = times;
            PayChecker.flushLogs(true);
            Host.waitFor(() -> String.valueOf(kept()).contains("\"times\":" + t));
            assertEquals(id, kept().getJSONObject(0).getLong("id"));
        }
        // The fifth request is the fourth flush. Flushed bodies carry flush 1 and leave out the
        // kept id.
        String sent = server.requests(CHECK).get(4).body;
        assertTrue(sent.contains("\"flush\":1"));
        assertFalse(sent.contains("\"id\""));
        // Once times has reached 5, the next flush makes the sixth request and the log ends up
        // empty.
        PayChecker.flushLogs(true);
        Host.waitFor(() -> server.requests(CHECK).size() == 6 && "[]".equals(String.valueOf(kept())));

        // The new check is kept after another empty reply. A status 0 reply still counts as
        // answered, so flush(false) sends once, clears the log and adds no flush marker.
        PayChecker.doCheck(new JSONObject("{\"orderId\":\"GPA.2\"}"), null);
        assertEquals(1, kept().length());
        server.answer(CHECK, "{\"status\":0}");
        PayChecker.flushLogs(false);
        Host.waitFor(() -> server.requests(CHECK).size() == 8 && "[]".equals(String.valueOf(kept())));
        assertFalse(server.requests(CHECK).get(7).body.contains("flush"));
    }
}
