/*
 * Static facade that forwards each call unchanged to FacebookShareManager. It covers
 * activity-result registration, game requests, sharing, opening a page and event logging.
 */
package com.games.gp.sdks.facebook;

import android.app.Activity;

import com.games.gp.sdks.inf.Action2;
import com.games.gp.sdks.inf.OnResultListener;

public class FacebookHelper {

    /**
     * Hands back whatever listener FacebookShareManager.Init creates for this activity.
     */
    public static OnResultListener RegisterActivityResultListener(Activity activity) {
        return FacebookShareManager.Init(activity);
    }
    /**
     * The outcome reaches action2 as a Boolean plus a String, as FacebookShareManager reports
     * them.
     */
    public static void sendGameRequest(String message, Action2<Boolean, String> action2) {
        FacebookShareManager.sendGameRequest(message, action2);
    }
    public static void jumpToFBPage(String url) {
        FacebookShareManager.jumpToFBPage(url);
    }

    public static void share(String content, Action2<Boolean, String> action2) {
        FacebookShareManager.share(content,action2);
    }

    /**
     * The purchase amount passes as a float here, while the subscription amount uses a double;
     * neither is converted.
     */
    public static void logPurchaseEvent(float money) {
        FacebookShareManager.logPurchaseEvent(money);
    }

    public static void logSubscribeEvent(String tranId,double money) {
        FacebookShareManager.logSubscribeEvent(tranId,money);


    }
    public static void sendCompletedRegistrationEvent() {
        FacebookShareManager.sendCompletedRegistrationEvent();
    }

    public static void sendAppActivatedEvent() {
        FacebookShareManager.sendAppActivatedEvent();
    }

}
