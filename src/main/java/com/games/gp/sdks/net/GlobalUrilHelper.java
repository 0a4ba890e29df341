/*
 * Builds server URLs with HostHelper's node name placed directly before a fixed host; a router is
 * appended after the trailing slash.
 */
package com.games.gp.sdks.net;

public class GlobalUrilHelper {

    public final static String getCommonServerUrl() {
        return "https://" + HostHelper.getServerNode() + "gw.netnode.example/";
    }

    public final static String getCommonServerUrl(String router) {
        return getCommonServerUrl() + router;
    }

}
