/*
 * Acts as a single shared entry point for plan, rank, mail and arena requests, handing each one to
 * a lazily created PlanNet and returning its raw reply. It also works out how the current launch
 * relates to the last one by comparing the app id, version code and channel id saved in the
 * "login_type_file" preferences with those of the installed package. After any launch that is not
 * a normal login, those three values are rewritten, so the next call with the same package reports
 * a normal login.
 */
package com.games.gp.sdks.user.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Utils;

public class PlaneBiz {

    /**
     * Created on first use by getInstance without synchronization.
     */
    private static PlaneBiz _instance;

    private PlaneBiz() {

    }

    public static PlaneBiz getInstance() {
        if (_instance == null) {
            _instance = new PlaneBiz();
        }
        return _instance;
    }

    /**
     * Public, so callers can set their own PlanNet before the first request; getNet creates one
     * only while this is still null.
     */
    public PlanNet mPlaneNet = null;

    private PlanNet getNet() {
        if (null == mPlaneNet) {
            mPlaneNet = new PlanNet();
        }
        return mPlaneNet;
    }

    public String getPacksList() {
        return getNet().getPacksList();
    }

    public String getCDKey(String cdkey) {
        return getNet().getCDKey(cdkey);
    }

    public String uploadRankScore(int score) {
        return getNet().uploadRankScore(score);
    }

    public String getRanksData() {
        return getNet().getRanksData();
    }

    // 上传当前玩家的用户信息
    public String uploadUserRankData() {
        return getNet().uploadUserRankData();
    }

    // 登录分类区别
    private static final int NORMAL_LOGIN_TYPE = 0x00;// 正常登录
    private static final int SAME_CHANNELID_UPDATE_TYPE = 0x01;// 相同渠道号sdk更新
    private static final int DIFFERENT_CHANNELID_UPDATE_TYPE = 0x02;// 不同渠道号sdk更新
    private static final int FIRST_LOGIN_TYPE = 0x03;// 新用户或重装包

    /**
     * 登录类型判断，注：方法本身不考虑登录失败问题
     * 
     */
    public int getLoginType() {
        int curType = NORMAL_LOGIN_TYPE;
        try {
            Context context = GlobalHelper.getmCurrentActivity();
            SharedPreferences sp = context.getSharedPreferences("login_type_file", Context.MODE_PRIVATE);
            int appId = sp.getInt("login_appid_key", 0);
            int versionCode = sp.getInt("login_versioncode_key", 0);
            String channelId = sp.getString("login_channelid_key", "");

            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            int curVersionCode = info.versionCode;
            String curChannelId = Utils.getChannelId(context);

            // 获取当前包的appid
            int gameId = Utils.getAppId(context);
            // Any one of the three saved values still at its default counts as a first launch,
            // even if the other two were stored.
            if (appId == 0 || "".equals(channelId) || versionCode == 0) {// 未获取到以前保存的信息(即首次)
                curType = FIRST_LOGIN_TYPE;
            } else {
                // The channel is checked before the version, so a change of both channel and
                // version reports a channel change (2).
                if (appId == gameId) {// 相同游戏
                    if (curChannelId.equals(channelId)) {// 渠道号相同
                        if (curVersionCode == versionCode) {// 版本号一样
                            curType = NORMAL_LOGIN_TYPE;
                        } else {
                            curType = SAME_CHANNELID_UPDATE_TYPE;// 同渠道更新
                        }
                    } else {
                        curType = DIFFERENT_CHANNELID_UPDATE_TYPE;// 不同渠道更新
                    }
                } else {
                    curType = FIRST_LOGIN_TYPE;
                }
            }
            // A normal login writes nothing, because the saved values already match the installed
            // package.
            if (curType != NORMAL_LOGIN_TYPE) {
                writeSharedPreferences(sp, gameId, curVersionCode, curChannelId);
            }
        } catch (Exception e) {
            // An exception thrown before the decision, such as a failed package lookup, leaves the
            // result at NORMAL_LOGIN_TYPE.
            e.printStackTrace();
        }
        return curType;
    }

    private void writeSharedPreferences(SharedPreferences sp, int appId, int versionCode, String channelId) {
        // Saves the three values in one editor and applies it asynchronously, so they are replaced
        // together.
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("login_appid_key", appId);
        editor.putInt("login_versioncode_key", versionCode);
        editor.putString("login_channelid_key", channelId);
        editor.apply();
    }

    /** 获取邮箱列表 */
    public String getMailList() {
        return getNet().getMailList();
    }

    /** 删除邮箱的邮件 */
    public String delMails(String mailIds) {
        return getNet().delMails(mailIds);
    }

    public String getArenaList() {
        return getNet().getArenaList();
    }

    public String getArenaRival() {
        return getNet().getArenaRival();
    }

    public String submitArenaResult(String rival_uid, String is_win, String my_score, String rival_score) {
        return getNet().submitArenaResult(rival_uid, is_win, my_score, rival_score);
    }
}
