/*
 * Sends a game log from the thread pool and hands it to AppLogCache when the post gets no reply.
 * AppLogCache also calls post when it flushes.
 */
package com.games.gp.sdks.applog;

import android.text.TextUtils;

import com.games.gp.sdks.net.AloneParams;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.net.configs.LogUrlConfig;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;

import org.json.JSONObject;

public class AppLogReport {

    public static void sendLog(final GameLog log) {
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = log.toJson();
                    if (!post(json)) {
                        AppLogCache.addLog(json);
                    }
                } catch (Exception e) {
                    Logger.printStackTrace(e);
                }
            }
        });
    }

    /** True when the server took the log, that is, answered anything. */
    static boolean post(JSONObject log) throws Exception {
        // Copying through toString keeps the added basic params out of the JSON that may be
        // cached.
        JSONObject params = AloneParams.getBasicParams(new JSONObject(log.toString()));
        return !TextUtils.isEmpty(GPHttp.postLog(LogUrlConfig.URL_EVENTS_LOG, params));
    }
}
