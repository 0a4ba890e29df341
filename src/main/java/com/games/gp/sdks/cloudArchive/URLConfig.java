/*
 * Builds the cloud-archive endpoint URLs, each a fixed path on a root whose host includes the
 * current server node.
 */
package com.games.gp.sdks.cloudArchive;

import com.games.gp.sdks.net.HostHelper;

public class URLConfig {

    private static String getNetRoot() {
        // The root is rebuilt on every call, so a changed server node takes effect at once.
        return "https://archive" + HostHelper.getServerNode() + ".service.example/";
    }
    public static String getCloudArchiveUploadUrl() {
        return getNetRoot() + "v1/oss.ul";
    }

    public static String getCloudArchiveDownloadUrl(){return getNetRoot() + "v1/oss.dl";}

    public static String getCloudArchiveCheckUrl() {return getNetRoot() + "v1/oss.ck";}

    public static String getCloudArchiveNotifyUrl(){return getNetRoot() + "v1/oss.dln";}
}
