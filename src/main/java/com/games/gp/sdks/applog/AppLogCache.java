/*
 * Keeps logs whose report failed as one JSON array in the app's files directory, and resends them
 * later. addLog appends to the array. flushLog runs on the thread pool, posts each kept log
 * through AppLogReport.post and rewrites the file with only the ones that failed again. Both hold
 * the same static lock, so an append cannot be lost between a flush's read and its write.
 */
package com.games.gp.sdks.applog;

import android.content.Context;

import com.games.gp.sdks.utils.FileUtil;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the logs the server did not take in applog.cache, until a flush sends them.
 */
public class AppLogCache {

    /**
     * Serialises every read-modify-write of the cache file across the pool threads.
     */
    private static final Object LOCK = new Object();

    private static File getFile(Context context) {
        // Falls back to the current activity when no context is given, as happens on every addLog
        // call.
        if (context == null) context = GlobalHelper.getmCurrentActivity();
        return new File(context.getFilesDir(), "applog.cache");
    }

    static void addLog(JSONObject log) {
        synchronized (LOCK) {
            try {
                File file = getFile(null);
                JSONArray logs = FileUtil.readJSONArray(file);
                // A null read starts a new array.
                if (logs == null) logs = new JSONArray();
                logs.put(log);
                FileUtil.writeJSONArray(file.getPath(), logs);
            } catch (Exception e) {
                Logger.printStackTrace(e);
            }
        }
    }

    /** Resends the kept logs on the pool and keeps only those the server did not take. */
    public static void flushLog(final Context context) {
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (LOCK) {
                    try {
                        File file = getFile(context);
                        JSONArray logs = FileUtil.readJSONArray(file);
                        // When nothing is kept, the file is left untouched.
                        if (logs == null || logs.length() == 0) return;
                        JSONArray left = new JSONArray();
                        for (int i = 0; i < logs.length(); i++) {
                            JSONObject log = logs.getJSONObject(i);
                            // Posting happens while the lock is held, so any addLog call waits
                            // until the whole flush has finished.
                            if (!AppLogReport.post(log)) {
                                left.put(log);
                            }
                        }
                        // Overwrites the file with only the failures, so a log that posted is
                        // dropped and one that failed is tried again at the next flush.
                        FileUtil.writeJSONArray(file.getPath(), left);
                    } catch (Exception e) {
                        Logger.printStackTrace(e);
                    }
                }
            }
        });
    }
}
