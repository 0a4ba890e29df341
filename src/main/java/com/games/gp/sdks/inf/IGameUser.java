/*
 * Game account data: whether an account is used, its id, nickname, registration time and profile
 * updates.
 */
package com.games.gp.sdks.inf;

public interface IGameUser {

    boolean isUseAccount();

    String getUserId();

    String getNickName();

    String updateUserInfo(String phone, String nickname);

    long getRegTime();
}
