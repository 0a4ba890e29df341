/*
 * Checks PlaneBiz's service calls and login type, and AllParamBiz's handling of the getAllParam
 * reply, against the loopback GameServer with a plain Activity set as the current one. The service
 * calls share one catch-all answer and are compared by path and JSON body. The login type is read
 * again after each change to the package version and metadata. AllParamBiz is run three times to
 * show what gets stored, shown and cleared on success, on failure and on an empty ad list.
 */
package com.games.gp.sdks.user.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.pm.PackageInfo;

import com.games.gp.sdks.Host;
import com.games.gp.sdks.user.activity.ActivityCenterBiz;
import com.games.gp.sdks.user.mail.MailBiz;
import com.games.gp.sdks.utils.*;
import com.games.gp.server.GameServer;

import java.util.Arrays;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PlaneBizTest {

    private GameServer server;
    private Activity act;
    private final PlaneBiz p = PlaneBiz.getInstance();

    @Before
    public void setUp() throws Exception {
        server = Host.startServer();
        act = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalHelper.setCurrentActivity(act);
    }

    @Test
    public void servicesPostTheirParamsAndReturnTheReply() {
        // The empty ending matches every path, so all nine calls get {} back and their joined
        // replies are nine copies.
        server.answer("", "{}");
        String got = p.getCDKey("K") + p.getMailList() + p.delMails("1,2") + p.uploadRankScore(7) + p.getRanksData()
                + p.uploadUserRankData() + p.getArenaList() + p.getArenaRival() + p.submitArenaResult("u", "1", "3", "2");
        assertEquals("{}".repeat(9), got);
        // Each recorded path starts with the original host, which is cut off so the list compares
        // as endpoint and body.
        assertEquals("[bigbear/getCDKey {\"cdkey\":\"K\"}, game/getMailList {}, game/rmMail {\"mailIds\":\"1,2\"}, "
                + "ranks/setRanks {\"score\":\"7\"}, ranks/getRanks {}, ranks/uploadUserInfo {}, arena/list {}, arena/rival {}, "
                + "arena/result {\"rival_uid\":\"u\",\"is_win\":\"1\",\"my_score\":\"3\",\"rival_score\":\"2\"}]",
                server.requests("").toString().replace("/usgw.netnode.example/", ""));
    }

    @Test
    public void loginTypeFollowsStoredAppChannelAndVersion() {
        PackageInfo info = shadowOf(act.getPackageManager()).getInternalMutablePackageInfo(act.getPackageName());
        // The first read gives 3 and an identical second read gives 0, so the result depends on
        // state the first call leaves. Version code 2, channel 20002 and appId 100100 then give 1,
        // 2 and 3.
        assertEquals(3, p.getLoginType());
        assertEquals(0, p.getLoginType());
        info.versionCode = 2;
        assertEquals(1, p.getLoginType());
        info.applicationInfo.metaData.putString("channelId", "20002");
        assertEquals(2, p.getLoginType());
        info.applicationInfo.metaData.putInt("appId", 100100);
        assertEquals(3, p.getLoginType());
    }

    @Test
    public void allParamHandsOnEachListAndClearsRechargeOnFailure() {
        // Each list goes to its own owner: getAdList to init_ad, getRecharge to activity_ad,
        // activities and mail to their singletons, and the log list to Constants.
        server.answer("getAllParam", "{\"status\":1,\"data\":{\"checkVersion\":{\"download\":\"http://d.example/a\","
                + "\"is_update\":1},\"getAdList\":[1],\"getRecharge\":[2],\"getActData\":[3],\"getMailList\":[4],"
                + "\"getLogInit\":[5,6]}}");
        AllParamBiz biz = AllParamBiz.getInstance(act);
        biz.getAllParam("tk");
        assertEquals("{\"token\":\"tk\"}", server.requests("game/getAllParam").get(0).body);
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The title must be Update with no visible negative button, the result expected with
        // is_update set to 1.
        assertEquals("Update", shadowOf(d).getTitle() + (d.getButton(AlertDialog.BUTTON_NEGATIVE).isShown() ? "Later" : ""));
        assertEquals("[1][2][3][4]", pref("init_ad") + pref("activity_ad")
                + ActivityCenterBiz.getInstance().mActData + MailBiz.getInstance().mMailList);
        assertEquals("{\"status\":1,\"data\":[5,6]}[5, 6]", Constants.logInitJson + Arrays.toString(Constants.arrLogInit));

        server.answer("getAllParam", "{\"status\":0}");
        biz.getAllParam("tk");
        // A status 0 reply leaves activity_ad as an empty string, since a null would add "null",
        // while init_ad keeps [1]; a success with an empty getAdList then stores an empty init_ad.
        assertEquals("[1]", pref("init_ad") + pref("activity_ad"));
        server.answer("getAllParam", "{\"status\":1,\"data\":{\"getAdList\":[]}}");
        biz.getAllParam("tk");
        assertEquals("", pref("init_ad"));
    }

    /**
     * Reads key from the preferences file named key plus _file, giving null when it is absent.
     */
    private String pref(String key) {
        return act.getSharedPreferences(key + "_file", 0).getString(key, null);
    }
}
