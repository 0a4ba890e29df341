package com.games.gp.sdks.utils;

public class Constants {

    /** Turned off by the param config's disableAdLog 1. */
    public static boolean isSendLog = true;

    public static String logInitJson = "";

    /**
     * Starts as an empty array rather than null.
     */
    public static int[] arrLogInit = new int[0];
}
