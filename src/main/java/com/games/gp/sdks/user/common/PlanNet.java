/*
 * Sends each user-module request as a POST through GPHttp.postString and returns the server's
 * reply as a raw string for the caller to parse. Every method builds its JSON parameters, or
 * passes none, picks its endpoint from CommonUrls and catches any exception itself. On failure the
 * packs, CD-key and arena calls return an empty string, while the mail, rank-upload and rank-data
 * calls return null, so callers must handle both.
 */
package com.games.gp.sdks.user.common;

import com.games.gp.sdks.google.GoogleHelper;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.utils.Logger;

import org.json.JSONObject;

public class PlanNet {
    public String getPacksList() {
        try {
            JSONObject json = new JSONObject();
            // The server is told whether Google services are present, as 1 or 0, and this is the
            // only call that sends its JSON under the parameter name "param".
            json.put("google_service", GoogleHelper.isHaveGoogleService() ? 1 : 0);

            return GPHttp.postString(CommonUrls.getUrlGetPacksList(), "param", json);
        } catch (Exception e) {
            Logger.printStackTrace(e);
            return "";
        }
    }

    public String getCDKey(String cdkey) {
        try {
            JSONObject params = new JSONObject();
            params.put("cdkey", cdkey);

            // Returns an empty string on failure, unlike the mail and rank calls below, which
            // return null.
            return GPHttp.postString(CommonUrls.getUrlGetCdkeyGoods(), "", params);
        } catch (Exception e) {
            Logger.printStackTrace(e);
            return "";
        }
    }

    /** 获取邮箱列表 */
    public String getMailList() {
        try {
            JSONObject params = new JSONObject();

            return GPHttp.postString(CommonUrls.getUrlGetMailList(), "", params);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 删除邮箱的邮件 */
    public String delMails(String mailIds) {
        try {
            JSONObject params = new JSONObject();
            // The mail ids are sent as a single string, exactly as given; this method does not
            // split or check them.
            params.put("mailIds", mailIds);

            return GPHttp.postString(CommonUrls.getUrlDelMail(), "", params);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String uploadRankScore(int score) {
        try {
            JSONObject params = new JSONObject();
            // The score is sent as a string, so a value of 250 goes out as "250".
            params.put("score", score + "");

            return GPHttp.postString(CommonUrls.getUrlUploadRankScore(), "", params);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getRanksData() {
        try {

            // Passes null instead of an empty JSON object, so no parameters are added by this
            // class.
            return GPHttp.postString(CommonUrls.getUrlGetRankData(), "", null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 上传当前玩家的用户信息
    public String uploadUserRankData() {
        try {
            return GPHttp.postString(CommonUrls.getUrlUploadUserRankInfo(), "", null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获得玩家群组列表
     */
    public String getArenaList() {
        try {
            return GPHttp.postString(CommonUrls.getURL_GET_ARENA_List(), "", null);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取玩家对手信息
     */
    public String getArenaRival() {
        try {
            return GPHttp.postString(CommonUrls.getURL_GET_ARENA_Rival(), "", null);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * All four values are sent as strings exactly as given; "is_win" is not converted to a boolean
     * or number here.
     */
    public String submitArenaResult(String rival_uid, String is_win, String my_score, String rival_score) {
        try {
            JSONObject param = new JSONObject();
            param.put("rival_uid", rival_uid);
            param.put("is_win", is_win);
            param.put("my_score", my_score);
            param.put("rival_score", rival_score);
            return GPHttp.postString(CommonUrls.getURL_SUB_ARENA_Result(), "", param);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
