/*
 * Chooses a regional API node, "us" or "sg", and points other components at it. switchHost fills
 * nodeMap with two candidate hosts, then returns a stored node type if one exists. Otherwise
 * checkType probes every candidate at once with a nodeCheck POST and reports the first successful
 * answer, falling back to "us". switchHost guards the caller's callback so it fires once.
 * activeType then writes the chosen node into static fields of other classes by reflection.
 * nodeMap is shared between switchHost and the checkType workers, so it must be filled before
 * checkType runs.
 */
package com.games.gp.sdks.net.common;

import android.text.TextUtils;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class CommonHostUtils implements IHostSwitch {

    /**
     * Maps each candidate host URL to its node type. It is filled by switchHost and read from
     * checkType's worker threads.
     */
    private final HashMap<String, String> nodeMap = new HashMap<>();

    private String getTypeFromUrl(String url) {
        if (TextUtils.isEmpty(url)) return "";
        if (url.length() < 10) {
            return "";
        }
        String s = url.substring(8, 10);
        if ("sg".equalsIgnoreCase(s)
                || "us".equalsIgnoreCase(s)
        ) return s;
        return "";
    }

    @Override
    public void switchHost(Action<String> callback) {
        Logger.i("switchHost");
        // Cleared before re-seeding so repeated switches never probe leftover hosts.
        nodeMap.clear();

        // 必须要有us,如果都检测不通，则默认取us为当前节点
        nodeMap.put("https://usapi.gamehost.example/", "us");
        nodeMap.put("https://sgapi.gamehost.example/", "sg");

        // A node saved earlier skips the network probe entirely and is reported at once.
        String historyType = getHistoryNodeType();
        Logger.i("switchHost historyType: " + historyType);
        if (!TextUtils.isEmpty(historyType)) {
            callback.onResult(historyType);
            return;
        }

        // checkType can report a success and later the final "us" fallback, so this flag lets only
        // the first result reach the caller.
        final AtomicBoolean isSendCallback = new AtomicBoolean(false);
        //向客户端返回可用的api host
        try {
            checkType(new Action<String>() {
                @Override
                public void onResult(String type) {
                    if (isSendCallback.compareAndSet(false, true)) {
                        if (callback != null) callback.onResult(type);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

            // 这里异常，返回默认节点
            Logger.i("switchHost ex: " + e.getMessage());
            // The exception path shares the same flag, so it cannot add a second answer after a
            // result has already been delivered.
            if (isSendCallback.compareAndSet(false, true)) {
                if (callback != null) callback.onResult("us");
            }
        }
    }

    //返回本地存储的地址
    public String getHistoryActive() {
        // Returns the stored "real_host" only when it starts with "https", otherwise "". This is
        // the prefix getTypeFromUrl relies on.
        String s = DataCenter.GetStringFromSp("real_host", "");
        if (!s.startsWith("https")) s = "";
        return s;
    }

    /**
     * Stored node type, or "us" when nothing is stored.
     */
    public String getNodeType() {
        String type = DataCenter.GetStringFromSp("real_host_node", "");
        if (TextUtils.isEmpty(type)) type = "us";
        return type;
    }

    /**
     * 获取本地存储的历史节点
     */
    private String getHistoryNodeType() {
        // The saved node type wins. Only when it is empty is the type derived from the saved host
        // URL, so an unmatched URL still yields "".
        String historyType = DataCenter.GetStringFromSp("real_host_node", "");
        Logger.i("historyType> " + historyType);
        if (TextUtils.isEmpty(historyType)) {
            String history = getHistoryActive();
            Logger.i("history url> " + history);
            if (!TextUtils.isEmpty(history)) {
                historyType = getTypeFromUrl(history);
                Logger.i("historyType> " + historyType);
            }
        }
        return historyType;
    }

    @Override
    public void activeType(String type) {
        String baseUrl = "https://" + type + "api.gamehost.example/";

        // Each reflective write has its own try, so if one target class is absent the other field
        // is still set.
        try {
            Field server_root = Class.forName("com.joym.sdk.net.base.BaseUrlConfig").getDeclaredField("baseUrl");
            server_root.set(null, baseUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Field server_root = Class.forName("com.joym.sdk.games.supermarket.BaseConfig").getDeclaredField("SERVER_ROOT");
            String supermarketHost = "https://supermarket" + type + ".gamehost.example/";
            server_root.set(null, supermarketHost);
        } catch (Exception e) {
        }
        Logger.i("当前节点为：" + type);
    }

    /**
     * The cached executor performs the HTTP calls, while ThreadPool workers wait on them. counter
     * starts at the number of candidates (2), and isGetSuccess lets only the first status-1 reply
     * report a node.
     */
    private void checkType(final Action<String> cb) throws InterruptedException {
        final ExecutorService executor = Executors.newCachedThreadPool();
        final AtomicBoolean isGetSuccess = new AtomicBoolean(false);
        final AtomicInteger counter = new AtomicInteger(nodeMap.size());

        for (final String url : nodeMap.keySet()) {
            ThreadPool.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    Future<JSONObject> future = submitToPool(executor, url);
                    try {
                        // A failed request comes back as an empty JSONObject, so getInt("status")
                        // throws and the reply is handled as a failure below.
                        JSONObject jsonObject = future.get(3, TimeUnit.SECONDS);
                        int status = jsonObject.getInt("status");
                        boolean success = status == 1;
                        if (success && isGetSuccess.compareAndSet(false, true)) {

                            JSONObject data = jsonObject.optJSONObject("data");
                            // Without a data object the node comes from nodeMap for the probed
                            // URL. The return here skips the counter decrement, so this path never
                            // triggers the "us" fallback.
                            if (data == null) {
                                cb.onResult(nodeMap.get(url));
                                return;
                            }
                            String api = data.optString("api");
                            String nodeType = data.optString("node");

                            // Resolution order is the "node" field, then the "api" URL, then the
                            // probed URL.
                            if (TextUtils.isEmpty(nodeType)) nodeType = getTypeFromUrl(api);
                            if (TextUtils.isEmpty(nodeType)) nodeType = getTypeFromUrl(url);
                            cb.onResult(nodeType);
                        }
                    } catch (Throwable e) {
                        //当前线程的请求不能成功
                        e.printStackTrace();
                        // Cancels the request after a timeout or failure so it doesn't keep
                        // running.
                        future.cancel(true);
                    }

                    // Whichever worker finishes last sends "us". switchHost's flag discards it if
                    // a success was already delivered.
                    if (counter.decrementAndGet() == 0) {
                        // 最后一个线程执行后回调us作为默认节点，已回调过的结果不会被覆盖
                        cb.onResult("us");
                    }
                }
            });
        }
    }

    /**
     * Any error during the request or JSON parsing yields an empty object instead of an exception.
     * checkType then treats it as a failed node.
     */
    private Future<JSONObject> submitToPool(ExecutorService executor, final String host) {
        return executor.submit(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                String checkUrl = host + "/game/nodeCheck";
                try {
                    String ret = GPHttp.postString(checkUrl, "", null);
                    Logger.i("check return :" + ret);
                    return new JSONObject(ret);
                } catch (Exception e) {
                    return new JSONObject();
                }
            }
        });
    }
}
