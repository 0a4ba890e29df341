/*
 * Implements the game-user interfaces by reading the current account and user id from the user
 * module, updating the profile on the server and reading feature switches. The nickname is taken
 * from Cache.curAccount when set, otherwise from the last saved login record, and after a
 * successful profile update the same account is given the new nickname and saved again.
 */
package com.games.gp.sdks.user.common;

import com.games.gp.sdks.inf.IGameUser;
import com.games.gp.sdks.inf.IUser;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Utils;

import org.json.JSONObject;

public class CommGameUser implements IGameUser, IUser {
	
	
	// 不支持
	@Override
	public boolean isUseAccount() {
		return false;
	}
	
	// 游戏角色
    @Override
    public String getUserId() {
        // Returns the id kept by UserAPI, not the id of the cached account.
        return UserAPI.getUid();
    }
	
	@Override
	public String getNickName() {
		// When neither the cached account nor a saved login record exists, the result is an empty
		// string.
		Logger.i("getNickNameT()");
		User account = Cache.curAccount;
		
		if (null==account) {
			UserBiz biz = new UserBiz( GlobalHelper.getmCurrentActivity() );
			account = biz.getLastLoginRecord();
		}
		if (null!=account) {
			return String.valueOf( account.nickname );
		}
		return "";
	}

	@Override
	public String updateUserInfo(String phone, String nickname) {
		UserBiz biz = new UserBiz(GlobalHelper.getmCurrentActivity() );
		String retJson = biz.updateUser( nickname, phone, "" );
		syncLocalNickname( retJson, nickname );
		return retJson;
	}

	// 同步本地角色昵称
	private static void syncLocalNickname( String serverData, String newNickname ) {
		try {
			JSONObject json = new JSONObject(serverData);
			if (!json.has("status")) {
				return;
			}
			
			int status = json.getInt("status");
			if (status<=0) {
				return;
			}
			
			User account = Cache.curAccount;
			if (null==account) {
				UserBiz biz = new UserBiz( GlobalHelper.getmCurrentActivity() );
				account = biz.getLastLoginRecord();
			}
			
			if (null==account) {
				return;
			}
			
			// Updating the object also changes Cache.curAccount when that was the source, and
			// saveLoginRecord persists it for the fallback path in getNickName.
			account.nickname = newNickname;
			UserBiz biz = new UserBiz( GlobalHelper.getmCurrentActivity() );
			biz.saveLoginRecord(account);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

    // 获取游戏账号创建时间
    @Override
    public long getRegTime() {
        return UserAPI.getRegTime();
    }

    @Override
    public String getPayCheckUrl() {
        return CommonUrls.getUrlPaycheck();
    }

    @Override
    public boolean forcePayCheck() {
        // Reads the boolean "forcePayCheck" through Utils.getMetaDataBool, falling back to false;
        // forceParamConfig does the same with its own key.
        return Utils.getMetaDataBool(GlobalHelper.getmCurrentActivity(), "forcePayCheck", false);
    }

    @Override
    public boolean forceParamConfig() {
        return Utils.getMetaDataBool(GlobalHelper.getmCurrentActivity(), "forceParamConfig", false);
    }
}
