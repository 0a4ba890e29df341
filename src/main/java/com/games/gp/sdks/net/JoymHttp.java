/*
 * Posts JSON and, for calls naming a result field, falls back to a remote config string keyed by
 * the URL's last path segment, with the same steps as GPHttp. Its latch and flags are separate
 * from GPHttp's, so remote config completion must be reported to this class on its own. Once
 * success is known, postString reads config directly. Otherwise it posts first and may block on
 * the latch after a failed reply. There is no postLog here.
 */
package com.games.gp.sdks.net;

import android.text.TextUtils;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Utils;
import com.support.utils.Support;

import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class JoymHttp {

    /**
     * One-shot latch: after its single countDown it stays open, so later awaits return at once.
     */
    private static final CountDownLatch mLock = new CountDownLatch(1);
    private static boolean isRemoteConfigSuccess = false;
    private static boolean isRemoteConfigComplete = false;

    private static Support mSupport = new Support();

    /**
     * Must run on a thread other than one blocked in postString, or that thread stays blocked.
     */
    public static void setRemoteConfigComplete(boolean ret) {
        isRemoteConfigComplete = true;
        isRemoteConfigSuccess = ret;
        try {
            if (mLock.getCount() > 0) {
                mLock.countDown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static Support getSupport() {
        if (mSupport == null) {
            mSupport = new Support();
        }
        return mSupport;
    }

    public static String postString(String url, JSONObject params) {
        return postString(url, "", params);
    }

    public static String postString(String url, String retName, JSONObject params) {
        String result = "";
        String cfgkey = "";
        try {
            // 尝试获取远程配置
            if (!TextUtils.isEmpty(retName)) {
                // A url ending in "/v1/get_notice" gives cfgkey "get_notice". With retName empty,
                // the key stays "".
                int lastOf = url.lastIndexOf("/");
                cfgkey = url.substring(lastOf + 1);

                if (isRemoteConfigSuccess) {
                    result = GlobalHelper.getConnectImpl().getRemoteStringParam(cfgkey, "");
                }
                // 获取到数据就直接返回
                if (!TextUtils.isEmpty(result)) {
                    Logger.e(url + " 从RemoteConfig获取到数据(已初始化成功)>>" + result);
                    return result;
                }
            }

            /**
             * 没有获取到远程配置：
             * 先尝试网络请求，再次尝试获取remoteconfig
             */

            if (params == null) {
                params = new JSONObject();
            }
            result = getSupport().post2(url, params);
            // An empty reply skips parsing and goes straight to the retName check below.
            if (!TextUtils.isEmpty(result)) {
                Logger.e(url + " 从服务器获取到数据>>" + result);
                // 需要判断返回值，没有成功不返回
                try {
                    JSONObject rootJson = new JSONObject(result);
                    int status = rootJson.optInt("status", 0);
                    int is_black = rootJson.optInt("is_black", 0);
                    // Status -400 gives "error: 40001"; otherwise is_black 1 gives "error: 40002".
                    // The confirm action exits the process whatever value it receives.
                    if (status == -400 || is_black == 1) {
                        String error_content = "error: ";
                        if (status == -400) {
                            error_content += "40001";
                        } else {
                            error_content += "40002";
                        }
                        Utils.showConfirmDialog(GlobalHelper.getmCurrentActivity(), "Tips",
                                error_content, "Confirm", "", new Action<Boolean>() {
                                    @Override
                                    public void onResult(Boolean value) {
                                        System.exit(0);
                                    }
                                });
                    }

                    // Status 0, including a missing status, means failure: with retName set, the
                    // body is not returned here.
                    if (status == 0) {
                        // 服务器提示失败
                    } else if (!TextUtils.isEmpty(retName)) {
                        // Only a non-empty field other than "[]" or "{}" makes the server reply
                        // the result.
                        String errData = rootJson.optString(retName, "");
                        // 返回数据为空的情况也可能错误
                        if (!TextUtils.isEmpty(errData)
                                && !errData.equals("[]")
                                && !errData.equals("{}")) {
                            return result;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 没有成功 尝试从remoteconfig中加载
            if (TextUtils.isEmpty(retName)) {
                return result;
            }

            // 从 RemoteConfig 中获取数据
            // 1. 判断RemoteConfig 是否需要等待
            if (!isRemoteConfigComplete && DataCenter.isFcm(GlobalHelper.getmCurrentActivity())) {
                Logger.e(url + " 尝试等待RemoteConfig初始化完成");
                if (mLock.getCount() > 0) {
                    mLock.await();
                }
            }
            // 初始化完成
            Logger.e(url + " RemoteConfig已经初始化完成了:" + isRemoteConfigSuccess);
            result = GlobalHelper.getConnectImpl().getRemoteStringParam(cfgkey, "");
            Logger.e(url + " 从RemoteConfig获取到数据>>" + result);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after an exception and returns "" or the raw reply received before the failure.
        return result;
    }

}
