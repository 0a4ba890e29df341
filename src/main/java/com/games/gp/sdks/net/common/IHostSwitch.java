package com.games.gp.sdks.net.common;

import com.games.gp.sdks.inf.Action;

/**
 * switchHost's callback may run before it returns, as UltrmanHostUtils's does.
 */
public interface IHostSwitch {

    /** Chooses a node and hands its type ("us", "sg") to the callback. */
    void switchHost(Action<String> callback);

    void activeType(String type);
}
