/*
 * Reports analytics events and a one-time install-attribution request. initLog prepares IDs,
 * flushes the cached log queue and starts a repeating flush. The report methods check a server
 * switch for each event before handing a GameLog to AppLogReport. installTracking posts device
 * details from a pool thread and retries failures, with caps per process and across launches.
 */
package com.games.gp.sdks.applog;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.games.gp.sdks.net.AloneParams;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.net.configs.LogUrlConfig;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class AppLog {

    /**
     * Counts failed tracking attempts in this process; it starts at 0 on each launch.
     */
    private static final AtomicInteger retryTime = new AtomicInteger(0);
    private static final AtomicBoolean isSending = new AtomicBoolean(false);
    public static void initLog(Context context) {
        IDCreator.initCreator();
        AppLogCache.flushLog(context);
        Timer timer = new Timer();
        // Repeats every 300000 ms (5 minutes), with the first run 5 minutes after init, and
        // flushes with whatever activity is current at that time.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                AppLogCache.flushLog(GlobalHelper.getmCurrentActivity());
            }
        }, 5 *60*1000, 5 *60*1000);
    }

    public static void reportSDKEvents(String group, String event) {
        // A stored 0 turns SDK events off; when no value is stored, the default 1 lets them
        // through.
        if(DataCenter.GetIntFromSp("sys_events_send", 1) == 0){
            Logger.i("SDK事件(" + group +"-" + event + ")不需要发送， 服务器未开启");
            return;
        }
        GameLog lg = new GameLog(group, event);
        AppLogReport.sendLog(lg);
    }
    public static void reportGameLog(String group, String event) {
        if (!GameEventsSwichManager.checkCanUpload(group)) {
            Logger.i("事件(" + group + ")不需要发送， 服务器未开启");
            return;
        }
        GameLog lg = new GameLog(group, event);
        AppLogReport.sendLog(lg);
    }

    public static void installTracking() {


        if(isSending.get())return;
        isSending.set(true);

        // Two caps apply: three failures per process and six stored overall. Example: a first
        // launch with three empty replies stores 3 and stops; the next launch allows three more,
        // reaching 6, after which nothing is sent.
        if(retryTime.get() >= 3)return;
        final int retryTimes = DataCenter.GetIntFromSp("retryTimes", 0) ;
        if(retryTimes >= 6)return;
        if (Utils.isInstall(GlobalHelper.getmCurrentActivity(), "com.joym.log.test")) {
            GlobalHelper.showToast("归因请求: " + GlobalHelper.getGameUser().isUseAccount());
        }
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                try {
                    json.put("install_ts", Utils.getFirstInstallTime());
                    json.put("os", "android");
                    json.put("os_version", "" + Build.VERSION.RELEASE);
                    json.put("brand", Build.BRAND);
                    json.put("online", GlobalHelper.getGameUser().isUseAccount() ? 1 : 0);

                }  catch (Exception e){

                }

                String result = GPHttp.postLog(LogUrlConfig.URL_TRACKING, AloneParams.getBasicParams(json));
                // An empty reply counts as a failure: both counters rise, the worker waits 3 s,
                // clears the flag and calls again, which queues a new task.
                if(TextUtils.isEmpty(result)){
                    DataCenter.SetIntToSp("retryTimes", retryTimes+1);
                    retryTime.getAndIncrement();
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // release the sending flag so the retry is not skipped
                    isSending.set(false);
                    installTracking();
                    return;
                } else {
                    // Success stores 6, so no later launch sends again.
                    DataCenter.SetIntToSp("retryTimes", 6);
                }
                isSending.set(false);
            }
        });

    }
}
