package com.games.gp.sdks.net.common;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.utils.Logger;

/**
 * App 100100 is served from the sg node only.
 */
public class UltrmanHostUtils implements IHostSwitch {

    @Override
    public void switchHost(Action<String> callback) {
        // Answers at once, with no request.
        callback.onResult("sg");
    }

    @Override
    public void activeType(String type) {
        Logger.i("当前节点为：" + type);
    }
}
