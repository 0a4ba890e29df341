package com.games.gp.sdks.inf;

/**
 * What the SDK reports back to the game side: remote params, account results and the packs list.
 */
public interface IConnect {

    String getRemoteStringParam(String key, String defValue);

    void onRegResult(boolean success);

    void onLoginResult(boolean success);

    /**
     * ParamUtils calls it with the packs reply when that reply is not empty.
     */
    void onGotPacksList(String response);
}
