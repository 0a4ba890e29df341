/*
 * Covers PayLogManager's per-purchase session log and LogsNet's recharge call against the local
 * server. session runs one cancelled purchase from start through result, error and a failed check
 * to its end, and ending it posts the log to log/sdkPaylog. A failed post is written to
 * paylog.cache for a later flush.
 */
package com.games.gp.sdks.pay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.games.gp.sdks.Host;
import com.games.gp.sdks.logs.LogsNet;
import com.games.gp.sdks.utils.Constants;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.server.GameServer;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayLogManagerTest {

    /**
     * Price 3 for product gem_3 on platform gp; the check ends false with message "no".
     */
    private static void session(Activity act) {
        PayLogManager.startSession(act, 3, "gem_3", "gems", "gp");
        PayLogManager.addRetStatus(PayLogManager.PayResultCode.OTHERS, "cancel");
        PayLogManager.addError("cancel");
        PayLogManager.startCheck();
        PayLogManager.endCheck(false, "no");
        PayLogManager.endSession();
    }

    @Test
    public void paySessionIsPostedKeptAndFlushed() throws Exception {
        GameServer server = Host.startServer();
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalHelper.setCurrentActivity(act);
        File cache = new File(act.getFilesDir(), "paylog.cache");
        server.answer("log/sdkPaylog", "");
        session(act);
        // The cache grows past 2 bytes, longer than an empty "[]", once the failed post is stored.
        Host.waitFor(() -> cache.length() > 2);

        server.answer("log/sdkPaylog", "{\"status\":1}");
        // The first flush resends the kept log and the second finds nothing, so there are two
        // requests in all. The second is marked flush 1 and carries the session fields.
        PayLogManager.flush(true);
        PayLogManager.flush(true);
        assertEquals(2, server.requests("log/sdkPaylog").size());
        JSONObject log = new JSONObject(server.requests("log/sdkPaylog").get(1).body);
        assertEquals(1, log.getInt("flush"));
        assertEquals("gem_3", log.getString("charge_name"));
        assertEquals("cancel", log.getJSONArray("errors").getString(0));
        assertEquals(false, log.getBoolean("check_result"));

        // With isSendLog off, a new session posts nothing.
        Constants.isSendLog = false;
        session(act);
        Host.sleep(300);
        assertEquals(2, server.requests("log/sdkPaylog").size());
    }

    @Test
    public void rechargeLogReturnsTheReply() throws Exception {
        GameServer server = Host.startServer();
        server.answer("bigbear/addRechargeLog", "{\"status\":1,\"rank\":4}");
        // The reply body is returned as the result, and token and score are sent as given.
        assertEquals("{\"status\":1,\"rank\":4}", new LogsNet().addRechargeLog("tk", "30"));
        JSONObject body = new JSONObject(server.requests("bigbear/addRechargeLog").get(0).body);
        assertEquals("tk", body.getString("token"));
        assertEquals("30", body.getString("score"));
    }
}
