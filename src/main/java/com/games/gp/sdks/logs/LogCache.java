package com.games.gp.sdks.logs;

import com.games.gp.sdks.applog.AppLogCache;
import com.games.gp.sdks.utils.GlobalHelper;

public class LogCache {

    /** Sends the kept logs now, before the process may be killed. */
    public static void flush() {
        // Only the app logs are flushed, and on the pool, so this returns before they are sent.
        AppLogCache.flushLog(GlobalHelper.getmCurrentActivity());
    }
}
