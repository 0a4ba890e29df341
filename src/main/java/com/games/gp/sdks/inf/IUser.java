/*
 * Gives the pay-check address and the switches that force a pay check or the param config.
 */
package com.games.gp.sdks.inf;

public interface IUser {

    String getPayCheckUrl();

    boolean forcePayCheck();

    boolean forceParamConfig();
}
