package com.games.gp.sdks.net;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.games.gp.sdks.Host;
import com.games.gp.sdks.cloudArchive.CloudArchiveImplATM;
import com.games.gp.sdks.cloudArchive.CloudArchiveManager;
import com.games.gp.sdks.inf.ICloudArchive;
import com.games.gp.sdks.user.common.CommonUrls;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HostHelperTest {

    @Test
    public void nodeIsStoredOrDefaultsByAppAndUrlsAndArchiveUseIt() throws Exception {
        GameServer server = Host.startServer();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalHelper.setCurrentActivity(activity);
        Bundle meta = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;

        assertEquals("us", HostHelper.getServerNode());
        assertNull(CloudArchiveManager.getCloudArchive());
        assertEquals("https://usgw.netnode.example/user/login", CommonUrls.getUrlUserLogin());
        assertEquals("https://gameh5us.sdk-host.example/", CommonUrls.getActivityUrl());
        HostHelper.forceSwitchToNode("sg");
        assertEquals("sg", DataCenter.GetStringFromSp("server_node_selected", ""));
        assertEquals("sg", HostHelper.getServerNode());
        assertEquals("https://gameh5us.sdk-host.example/", CommonUrls.getActivityUrl());
        CommonUrls.setActivityUrl("");
        assertEquals("https://gameh5sg.sdk-host.example/", CommonUrls.getActivityUrl());
        assertEquals("sggw.", CommonUrls.getFlag());
        meta.putInt("appId", 160065);
        assertEquals("https://sggw.netnode.example/user/quickRegSpecial", CommonUrls.getUrlQuickReg());
        assertEquals("https://sggw.netnode.example/user/loginSpecial", CommonUrls.getUrlUserLogin());

        HostHelper.switchServerNode("");
        assertEquals("us", HostHelper.getServerNode());
        HostHelper.switchServerNode("");
        meta.putInt("appId", 100100);
        assertEquals("sg", HostHelper.getServerNode());
        ICloudArchive archive = CloudArchiveManager.getCloudArchive();
        assertTrue(archive instanceof CloudArchiveImplATM);
        archive.upload("save");
        archive.download();
        archive.check();
        archive.notifyDownloaded();
        String root = "/archivesg.service.example/v1/oss.";
        for (String end : new String[]{"ul", "dl", "ck", "dln"}) {
            assertEquals(1, server.requests(root + end).size());
        }
        assertEquals("{\"uid\":\"\",\"data\":\"save\"}", server.requests("oss.ul").get(0).body);
    }
}
