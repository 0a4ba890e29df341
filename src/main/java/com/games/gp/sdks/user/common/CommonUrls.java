/*
 * Builds the server endpoint URLs used by the user module. Most endpoints are a relative path held
 * in a static field, joined at call time to the base from GlobalUrilHelper.getCommonServerUrl, so
 * a change of base server takes effect on the next call. The fields are public and not final, so
 * code elsewhere can reassign a path before the getters read it. The activity page URL is the
 * exception: it is derived once from the base host, cached, and can be replaced with
 * setActivityUrl.
 */
package com.games.gp.sdks.user.common;

import android.text.TextUtils;

import com.games.gp.sdks.net.GlobalUrilHelper;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Utils;

public class CommonUrls {

    private static String ACCOUNT_CONTROL = "user/";
    private static String BIG_BEAR_CONTROL = "bigbear/";
    /**
     * Empty until getActivityUrl first runs or setActivityUrl sets it; the empty value is what
     * triggers the derivation.
     */
    private static String URL_NEW_ACTIVITY = "";

    public static String URL_GET_CDKEY_GOODS = BIG_BEAR_CONTROL + "getCDKey";
    public static String URL_GET_PACKS_LIST = "paramConfig/get";

    public static String URL_QUICK_REG = ACCOUNT_CONTROL + "quickReg";
    public static String URL_USER_LOGIN = ACCOUNT_CONTROL + "login";
    public static String URL_GET_MAIL_LIST = "game/getMailList";
    public static String URL_UPDATE_USER = "user/updateUser";
    public static String URL_GET_ALL_PARAM = "game/getAllParam";
    public static String URL_UPLOAD_RANK_SCORE = "ranks/setRanks";
    public static String URL_GET_RANK_DATA = "ranks/getRanks";
    public static String URL_UPLOAD_USER_RANK_INFO = "ranks/uploadUserInfo";
    // 公共pvp排行房里接口
    private static String COMMON_PVP_RANK_SCRIPT = "commonpvp/";
    public static String URL_COMMON_PVP_RANK_setArchive = COMMON_PVP_RANK_SCRIPT + "setArchive"; // 上传存档
    public static String URL_COMMON_PVP_RANK_getArchive = COMMON_PVP_RANK_SCRIPT + "getArchive";
    public static String URL_COMMON_PVP_RANK_getRank = COMMON_PVP_RANK_SCRIPT + "getRank"; // 获取排名
    public static String URL_COMMON_PVP_RANK_setRank = COMMON_PVP_RANK_SCRIPT + "setRank"; // 上传分数
    public static String URL_COMMON_PVP_RANK_getPvpRival = COMMON_PVP_RANK_SCRIPT + "getRival"; // 获取用户对手
    public static String URL_COMMON_PVP_RANK_getNearUsers = COMMON_PVP_RANK_SCRIPT + "getNearUsers"; // 获取相邻玩家
    // 新增公共排名接口
    private static String COMMON_RANK_SCRIPT = "ranks/";
    public static String URL_COMMON_RANK_setRanks = COMMON_RANK_SCRIPT + "setRanks"; // 上传分数
    public static String URL_COMMON_RANK_getRanks = COMMON_RANK_SCRIPT + "getRanks"; // 获取排行榜
    public static String URL_COMMON_RANK_getR = COMMON_RANK_SCRIPT + "getR"; // 获取前100名排行榜
    public static String URL_COMMON_RANK_getNearRank = COMMON_RANK_SCRIPT + "getNearRank"; // 附近排名
    // 新增公共pvp排行房间合并公共接口
    public static String URL_COMMON_PVP_RANK_commonInterface = COMMON_PVP_RANK_SCRIPT + "commonInterface";
    // 公共敏感词过滤
    public static String URL_COMMON_PVP_FILTER = COMMON_PVP_RANK_SCRIPT + "filter";
    // 公共竞技场接口
    private static String ARENA = "arena/";
    public static String URL_GET_ARENA_LIST = ARENA + "list";
    public static String URL_GET_ARENA_RIVAL = ARENA + "rival";
    public static String URL_SUB_ARENA_RESULT = ARENA + "result";

    public static String getFlag() {
        String url = GlobalUrilHelper.getCommonServerUrl();
        int firstIndex = url.indexOf("//") + "//".length();
        int lastIndex = url.indexOf(".") + 1;
        return url.substring(firstIndex, lastIndex);
    }

    /**
     * The result is cached, so later changes to the common server URL do not alter it unless
     * setActivityUrl is called.
     */
    public static String getActivityUrl() {
        if (TextUtils.isEmpty(URL_NEW_ACTIVITY)) {
            String s = GlobalUrilHelper.getCommonServerUrl()
                    .substring(8, GlobalUrilHelper.getCommonServerUrl().indexOf(".")).replace("api", "");
            // A first label that is only "api" leaves an empty string, and the region then falls
            // back to "us".
            if (TextUtils.isEmpty(s)) {
                s = "us";
            }
            URL_NEW_ACTIVITY = "https://gameh5" + s + ".sdk-host.example/";
        }
        return URL_NEW_ACTIVITY;
    }

    /**
     * Overrides the cached activity URL; passing an empty string makes the next getActivityUrl
     * call derive it again.
     */
    public static void setActivityUrl(String s) {
        URL_NEW_ACTIVITY = s;
    }

    // 获取服务器广告配送数据
    public static String getUrlPushData() {
        // This path and the payment-check and mail-delete paths are literals here rather than
        // fields, so they cannot be reassigned from outside.
        return GlobalUrilHelper.getCommonServerUrl() + "biddingad/getBiddingConfig";
    }

    public static String getUrlPaycheck() {
        return GlobalUrilHelper.getCommonServerUrl() + "pay/googleBillCheck";
    }

    public static String getUrlGetCdkeyGoods() {
        return GlobalUrilHelper.getCommonServerUrl() + URL_GET_CDKEY_GOODS;
    }

    public static String getUrlGetPacksList() {
        return GlobalUrilHelper.getCommonServerUrl() + URL_GET_PACKS_LIST;
    }

    public static String getUrlQuickReg() {
        // Only the app id 160065 gets the "Special" variant of the registration endpoint; all
        // other ids use the plain path.
        if (160065 == Utils.getAppId(GlobalHelper.getmCurrentActivity())) {
            return GlobalUrilHelper.getCommonServerUrl() + URL_QUICK_REG + "Special";
        } else {
            return GlobalUrilHelper.getCommonServerUrl() + URL_QUICK_REG;
        }
    }

    public static String getUrlUserLogin() {
        // The login endpoint follows the same rule as registration, so for that app id both calls
        // go to matching "Special" variants.
        if (160065 == Utils.getAppId(GlobalHelper.getmCurrentActivity())) {
            return GlobalUrilHelper.getCommonServerUrl() + URL_USER_LOGIN + "Special";
        } else {
            return GlobalUrilHelper.getCommonServerUrl() + URL_USER_LOGIN;
        }
    }

    public static String getUrlGetMailList() {
        return GlobalUrilHelper.getCommonServerUrl() + URL_GET_MAIL_LIST;
    }

    public static String getUrlDelMail() {
        return GlobalUrilHelper.getCommonServerUrl() + "game/rmMail";
    }

    public static String getUrlUpdateUser() {
        return GlobalUrilHelper.getCommonServerUrl() + URL_UPDATE_USER;
    }

    public static String getUrlGetAllParam() {
        return GlobalUrilHelper.getCommonServerUrl() + URL_GET_ALL_PARAM;
    }

    public static String getUrlUploadRankScore() {
        return GlobalUrilHelper.getCommonServerUrl() + URL_UPLOAD_RANK_SCORE;
    }

    public static String getUrlGetRankData() {
        return GlobalUrilHelper.getCommonServerUrl() + URL_GET_RANK_DATA;
    }

    // 上传当前玩家的用户信息
    public static String getUrlUploadUserRankInfo() {
        return GlobalUrilHelper.getCommonServerUrl() + URL_UPLOAD_USER_RANK_INFO;
    }

    /**
     * pvp排行榜接口
     */

    public static String getURL_COMMON_PVP_RANK_setArchive() {
        return GlobalUrilHelper.getCommonServerUrl() + URL_COMMON_PVP_RANK_setArchive;
    }

    public static String getURL_COMMON_PVP_RANK_getArchive() {
        return GlobalUrilHelper.getCommonServerUrl() + URL_COMMON_PVP_RANK_getArchive;
    }

    public static String getURL_COMMON_PVP_RANK_getRank() {
        return GlobalUrilHelper.getCommonServerUrl() + URL_COMMON_PVP_RANK_getRank;
    }

    public static String getURL_COMMON_PVP_RANK_setRank() {
        return GlobalUrilHelper.getCommonServerUrl() + URL_COMMON_PVP_RANK_setRank;
    }

    public static String getURL_COMMON_PVP_RANK_getPvpRival() {
        return GlobalUrilHelper.getCommonServerUrl() + URL_COMMON_PVP_RANK_getPvpRival;
    }

    public static String getURL_COMMON_PVP_RANK_getNearUsers() {
        return GlobalUrilHelper.getCommonServerUrl() + URL_COMMON_PVP_RANK_getNearUsers;
    }

    /**
     * 新增公共排名接口
     */
    public static String getURL_COMMON_RANK_setRanks() {
        return GlobalUrilHelper.getCommonServerUrl() + URL_COMMON_RANK_setRanks;
    }

    public static String getURL_COMMON_RANK_getRanks() {
        return GlobalUrilHelper.getCommonServerUrl() + URL_COMMON_RANK_getRanks;
    }

    /**
     * Despite the method name, this reads URL_COMMON_RANK_getR, whose path ends in "getR".
     */
    public static String getURL_COMMON_RANK_getR100() {
        return GlobalUrilHelper.getCommonServerUrl() + URL_COMMON_RANK_getR;
    }

    public static String getURL_COMMON_RANK_getNearRank() {
        return GlobalUrilHelper.getCommonServerUrl() + URL_COMMON_RANK_getNearRank;
    }

    /** 公共pvp排行房间合并公共接口 */
    public static String getURL_COMMON_PVP_RANK_commonInterface() {
        return GlobalUrilHelper.getCommonServerUrl() + URL_COMMON_PVP_RANK_commonInterface;
    }

    /** 公共敏感词过滤 */
    public static String getURL_COMMON_PVP_Filter() {
        return GlobalUrilHelper.getCommonServerUrl() + URL_COMMON_PVP_FILTER;
    }

    public static String getURL_GET_ARENA_List() {
        return GlobalUrilHelper.getCommonServerUrl() + URL_GET_ARENA_LIST;
    }

    public static String getURL_GET_ARENA_Rival() {
        return GlobalUrilHelper.getCommonServerUrl() + URL_GET_ARENA_RIVAL;
    }

    public static String getURL_SUB_ARENA_Result() {
        return GlobalUrilHelper.getCommonServerUrl() + URL_SUB_ARENA_RESULT;
    }
}
