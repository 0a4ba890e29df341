package com.games.gp.sdks.net;

import android.text.TextUtils;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.user.common.PlaneBiz;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.ThreadPool;

public class ParamUtils {

    /** Fetches the param config on the pool; a non-empty reply goes to the connect impl first. */
    public static void requestParamConfig(final Action<String> callback) {
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String ret = PlaneBiz.getInstance().getPacksList();
                if (!TextUtils.isEmpty(ret)) {
                    GlobalHelper.getConnectImpl().onGotPacksList(ret);
                }
                // The callback gets the reply even when it is empty, on the pool thread, after
                // onGotPacksList.
                callback.onResult(ret);
            }
        });
    }
}
