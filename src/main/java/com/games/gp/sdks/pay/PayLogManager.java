/*
 * Collects one purchase's start details, result, errors and check timing in a single static
 * session JSON; every mutator does nothing while no session is open. endSession detaches the
 * session under the class lock and posts it on the thread pool. send appends any session that got
 * no reply to paylog.cache, and flush empties that file before resending, so failures are appended
 * again. Constants.isSendLog gates posting in both endSession and flush. startSession must come
 * first, and a new startSession discards any session that was not ended.
 */
package com.games.gp.sdks.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.games.gp.sdks.net.AloneParams;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.net.configs.LogUrlConfig;
import com.games.gp.sdks.utils.Constants;
import com.games.gp.sdks.utils.FileUtil;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Records one pay session, from the start of a purchase to the end of its check, and posts it to
 * the pay log; a session the server did not take is kept in paylog.cache for flush.
 */
public class PayLogManager {

    public enum PayResultCode {
        SUCCESS,
        OTHERS
    }

    /**
     * Only one session exists at a time; it is guarded by the class lock, which all the
     * synchronized static methods here share.
     */
    private static JSONObject mSession;

    public static boolean issendlog() {
        return Constants.isSendLog;
    }

    public static synchronized void startSession(Activity activity, int chargeIndex, String chargeName,
                                                 String chargeDesc, String payType) {
        // Replaces any session not yet ended, and that session is then never sent.
        mSession = new JSONObject();
        try {
            mSession.put("start_time", System.currentTimeMillis());
            mSession.put("charge_index", chargeIndex);
            mSession.put("charge_name", chargeName);
            mSession.put("charge_desc", chargeDesc);
            mSession.put("pay_type", payType);
            // Created up front so that addError can append without checking for the array.
            mSession.put("errors", new JSONArray());
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    private static synchronized void put(String key, Object value) {
        if (mSession == null) return;
        try {
            mSession.put(key, value);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    public static void addRetStatus(PayResultCode code, String msg) {
        put("ret_code", code.name());
        put("ret_msg", msg);
    }

    public static synchronized void addError(String error) {
        if (mSession != null) mSession.optJSONArray("errors").put(error);
    }

    public static void startCheck() {
        put("check_time", System.currentTimeMillis());
    }

    public static void endCheck(boolean result, String msg) {
        put("check_result", result);
        put("check_msg", msg);
    }

    /** Ends the session and posts it when sending is on; a second call has nothing to end. */
    public static void endSession() {
        final JSONObject session;
        // Taking and clearing under the lock means exactly one caller gets the session, so it is
        // posted at most once.
        synchronized (PayLogManager.class) {
            session = mSession;
            mSession = null;
        }
        // When sending is off, the session is dropped rather than cached.
        if (session == null || !issendlog()) return;
        // Stamped on the detached session, because put(key, value) would now find mSession null.
        put(session, "end_time", System.currentTimeMillis());
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                send(session);
            }
        });
    }

    /** Resends the kept sessions; flushOld marks each with flush=1. */
    public static void flush(boolean flushOld) {
        if (!issendlog()) return;
        JSONArray logs;
        synchronized (PayLogManager.class) {
            try {
                // Reading and truncating under the lock keeps keep() from appending between the
                // two steps and losing a log.
                logs = FileUtil.readJSONArray(getFile());
                if (logs == null) return;
                // Emptied before resending, so each failure below is appended back by send instead
                // of ending up in the file twice.
                FileUtil.writeJSONArray(getFile().getPath(), new JSONArray());
            } catch (Exception e) {
                Logger.printStackTrace(e);
                return;
            }
        }
        for (int i = 0; i < logs.length(); i++) {
            JSONObject log = logs.optJSONObject(i);
            // For example, flush(true) resends {"charge_index":2,...} as
            // {"charge_index":2,...,"flush":1}, and the mark stays if the session is kept again.
            if (flushOld) put(log, "flush", 1);
            send(log);
        }
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    private static void send(JSONObject log) {
        try {
            // The copy keeps the added basic params out of what keep writes to the cache.
            JSONObject params = AloneParams.getBasicParams(new JSONObject(log.toString()));
            // An empty reply counts as not taken.
            if (TextUtils.isEmpty(GPHttp.postLog(LogUrlConfig.URL_SDK_PAY_LOG, params))) {
                keep(log);
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    /**
     * Synchronized on the class, so it waits for flush's read-and-truncate and for any edits to
     * the session.
     */
    private static synchronized void keep(JSONObject log) throws Exception {
        JSONArray logs = FileUtil.readJSONArray(getFile());
        if (logs == null) logs = new JSONArray();
        logs.put(log);
        FileUtil.writeJSONArray(getFile().getPath(), logs);
    }

    private static File getFile() {
        // Needs a current activity, since the file sits in that app's files directory.
        return new File(GlobalHelper.getmCurrentActivity().getFilesDir(), "paylog.cache");
    }
}
