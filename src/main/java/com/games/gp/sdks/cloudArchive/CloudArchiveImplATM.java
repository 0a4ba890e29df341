/*
 * Implements each cloud archive call as a JSON post of the current uid to its URLConfig address
 * and returns the raw server reply. Only upload adds the archive, as the data field.
 */
package com.games.gp.sdks.cloudArchive;

import com.games.gp.sdks.inf.ICloudArchive;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.user.common.UserAPI;
import com.games.gp.sdks.utils.Logger;

import org.json.JSONObject;

/**
 * The cloud archive of app 100100, on URLConfig's archive host of the current node.
 */
public class CloudArchiveImplATM implements ICloudArchive {

    /**
     * Any exception while building or posting the request becomes "", the failure value that
     * callers see.
     */
    private String post(String url, String archive) {
        try {
            JSONObject params = new JSONObject();
            params.put("uid", UserAPI.getUid());
            // A null archive leaves data out of the body, which the download, check and notify
            // calls rely on.
            if (archive != null) params.put("data", archive);
            return GPHttp.postString(url, "", params);
        } catch (Exception e) {
            Logger.printStackTrace(e);
            return "";
        }
    }

    @Override
    public String upload(String archive) {
        return post(URLConfig.getCloudArchiveUploadUrl(), archive);
    }

    @Override
    public String download() {
        return post(URLConfig.getCloudArchiveDownloadUrl(), null);
    }

    @Override
    public String check() {
        return post(URLConfig.getCloudArchiveCheckUrl(), null);
    }

    @Override
    public String notifyDownloaded() {
        return post(URLConfig.getCloudArchiveNotifyUrl(), null);
    }
}
