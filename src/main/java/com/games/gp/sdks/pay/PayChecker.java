/*
 * Posts payment-check records to the user implementation's pay-check URL. Records that got an
 * empty reply are kept in a JSON array file, "checker.log", in the app files directory. doCheck
 * stores such a record through writeToFile and drops its stored copy through removeLog once any
 * reply arrives. flushLogs replays the stored records on ThreadPool workers. The file path needs a
 * current activity, so without one nothing is read or written.
 */
package com.games.gp.sdks.pay;

import android.content.Context;
import android.text.TextUtils;

import com.games.gp.sdks.inf.Action2;
import com.games.gp.sdks.inf.IUser;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.utils.FileUtil;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayChecker {

    /**
     * 重新发送缓存的日志, flushOld 为 true 时给每条日志加上 flush 标记
     */
    public static void flushLogs(final boolean flushOld) {
        // A read failure leaves logs null, which ends the flush like an empty file.
        JSONArray logs = null;
        try {
            logs = readLogs();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (logs == null || logs.length() == 0) {
            return;
        }
        // Replays nothing unless PayLogManager allows sending.
        if (!PayLogManager.issendlog()) {
            return;
        }
        Logger.i("logs.length==" + logs.length());
        for (int i = 0; i < logs.length(); i++) {
            try {
                // Each record gets its own task; a record that can't be read as an object skips
                // only itself.
                final JSONObject json = logs.getJSONObject(i);
                ThreadPool.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (flushOld) {
                                json.put("flush", 1);
                            }
                            doCheck(json, null);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void doCheck(JSONObject params, Action2<Boolean, String> callback) {
        boolean checkResult = false;
        String msg = "";
        try {
            if (params == null) {
                params = new JSONObject();
            }
            // The id identifies a stored copy. It is removed so it isn't posted, and it is
            // restored if the record is stored again.
            long id = params.optLong("id", -1);
            if (id > 0) {
                params.remove("id");
            }
            int times = params.optInt("times", 0);
            IUser userImpl = GlobalHelper.getUserImpl();
            // A missing user implementation or a failed post throws. The catch below then leaves
            // checkResult false.
            String ret = GPHttp.postString(userImpl.getPayCheckUrl(),"",params);

            Logger.e("检测日志: " + id + "/ " + times + ", ret=>" + ret);
            // Any non-empty reply counts as delivered, even with status not 1, and removes the
            // stored copy. A reply that isn't JSON throws first, so the copy stays.
            if (!TextUtils.isEmpty(ret)) {
                JSONObject jsonData = new JSONObject(ret);
                if (jsonData.optInt("status", 0) == 1) {
                    checkResult = true;
                } else {
                    checkResult = false;
                    msg = jsonData.optString("msg","");
                }
                if (id > 0) {
                    removeLog(id);
                }
            } else {
                // An empty reply stores the record. A stored record is replaced under the same id,
                // e.g. id 1000 with times 2 is removed and rewritten with times 3.
                if (id <= 0) {
                    writeToFile(params);
                } else {
                    removeLog(id);
                    try {
                        params.put("id", id);
                    } catch (Exception _e) {
                    }
                    writeToFile(params);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On failure or exception the callback gets false and an empty message, or the server's
        // msg for a non-1 status.
        if (callback != null) {
            callback.onResult(checkResult,msg);
        }
    }


    private synchronized static void writeToFile(JSONObject json) {
        try {

            int times = json.optInt("times", 0);
            // A record is written at most five times (times 1 to 5). Because doCheck removes the
            // old copy before calling here, a sixth attempt discards it for good.
            if (times >= 5) {
                Logger.i("发送次数太多, 不在尝试重新请求: " + json);
                return;
            }

            long id = json.optLong("id", -1);
            //没有 id 时用当前时间生成一个
            if (id < 0) {
                // Records stored in the same millisecond share an id, and removeLog would then
                // drop all of them together.
                json.put("id", System.currentTimeMillis());
            }
            json.put("times", times + 1);

            // Set only on the first store, so retries keep the original time.
            if (!json.has("create_time")) {
                json.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            }
            String path = getLogPath();
            if (TextUtils.isEmpty(path)) return;
            // Read-append-rewrite of the whole file. It is synchronized with removeLog so the two
            // cannot interleave.
            JSONArray array = readLogs();
            if (array == null) array = new JSONArray();

            array.put(json);
            FileUtil.writeJSONArray(path, array);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private synchronized static void removeLog(final long logId) {
        try {
            JSONArray array = readLogs();
            if (array == null) return;
            // Rebuilds the array without entries matching logId. Entries that fail to read as
            // objects are dropped too.
            JSONArray list = new JSONArray();
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject json = array.getJSONObject(i);
                    long _logId = json.optLong("id");
                    if (_logId != logId) {
                        list.put(json);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            FileUtil.writeJSONArray(PayChecker.getLogPath(), list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when there is no path or the file can't be read as a JSON array.
     */
    private static JSONArray readLogs() {
        try {
            String path =getLogPath();
            if (TextUtils.isEmpty(path))
                return null;
            return FileUtil.readJSONArray(new File(path));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String getLogPath() {
        // Needs the current activity only for its files directory. Without one the path is "" and
        // callers skip file work.
        Context context = GlobalHelper.getmCurrentActivity();
        if (context == null) {
            return "";
        }
        return context.getFilesDir() + "/checker.log";
    }

}
