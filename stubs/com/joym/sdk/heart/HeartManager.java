/*
 * Stand-in for the maker's heartbeat library (com.joym.sdk.heart): startHeart posts a heartbeat
 * to LogUrlConfig.URL_HEART every rate seconds, replacing any earlier heartbeat.
 */
package com.joym.sdk.heart;

import android.app.Application;

import com.games.gp.sdks.net.configs.LogUrlConfig;
import com.support.utils.Support;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class HeartManager {

    private static ScheduledExecutorService mTimer;

    public static synchronized void startHeart(final Application app, int rate) {
        if (mTimer != null) mTimer.shutdownNow();
        mTimer = Executors.newSingleThreadScheduledExecutor();
        mTimer.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject beat = new JSONObject();
                    beat.put("package", app.getPackageName());
                    beat.put("time", System.currentTimeMillis());
                    new Support().post2(LogUrlConfig.URL_HEART, beat);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0, rate, TimeUnit.SECONDS);
    }
}
