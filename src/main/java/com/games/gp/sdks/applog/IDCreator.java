package com.games.gp.sdks.applog;

import com.games.gp.sdks.utils.DataCenter;

/**
 * Log ids continue from the last one saved, so they stay unique across launches.
 */
public class IDCreator {

    /**
     * -1 means the saved value has not been read yet.
     */
    private static long mLastId = -1;

    public static synchronized void initCreator() {
        if (mLastId < 0) {
            mLastId = DataCenter.GetIntFromSp("log_last_id", 0);
        }
    }

    /**
     * Each id is saved before it is returned; a saved 41 gives 42 and saves 42.
     */
    public static synchronized long createID() {
        initCreator();
        mLastId++;
        DataCenter.SetIntToSp("log_last_id", (int) mLastId);
        return mLastId;
    }
}
