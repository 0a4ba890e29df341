package com.games.gp.sdks.user.common;

/**
 * UserAPI sets this after each successful login or registration, and its getters read it.
 */
public class Cache {
    /** The account logged in during this launch, null before. */
    public static User curAccount = null;
}
