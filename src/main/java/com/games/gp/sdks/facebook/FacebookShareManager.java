/*
 * Wraps the Facebook SDK for the game. Init creates the callback manager and returns a listener
 * that passes activity results on to it. The share and game request dialogs refuse with "not
 * login" when there is no access token, and answer funnels every dialog outcome into a single
 * Action2 of success flag and text. The fan-page jump sets a flag on SDKMainActivity before
 * leaving the app. The other methods log purchase, subscription, registration and activation app
 * events against the current activity.
 */
package com.games.gp.sdks.facebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.data.ActivityResultData;
import com.games.gp.sdks.inf.Action2;
import com.games.gp.sdks.inf.OnResultListener;
import com.games.gp.sdks.utils.GlobalHelper;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Facebook sharing, game requests, the fan page and app events.
 */
public class FacebookShareManager {

    /**
     * Created by Init and replaced on each call; the listener reads the field when it runs, so
     * results go to the newest manager.
     */
    private static CallbackManager mCallbackManager;

    /** The listener feeds activity results to Facebook's callback manager. */
    public static OnResultListener Init(Activity activity) {
        mCallbackManager = CallbackManager.Factory.create();
        return new OnResultListener() {
            @Override
            public void OnResult(boolean success, Object data) {
                // data must be an ActivityResultData, or the cast throws ClassCastException; the
                // success flag is not used.
                ActivityResultData result = (ActivityResultData) data;
                mCallbackManager.onActivityResult(result.requestCode, result.resultCode, result.intent);
            }
        };
    }

    /**
     * Maps a dialog outcome onto action2: success passes Facebook's result string, cancel passes
     * "cancel", and an error passes its message, or "null" when it has none.
     */
    private static FacebookCallback<String> answer(final Action2<Boolean, String> action2) {
        return new FacebookCallback<String>() {
            @Override
            public void onSuccess(String result) {
                action2.onResult(true, result);
            }

            @Override
            public void onCancel() {
                action2.onResult(false, "cancel");
            }

            @Override
            public void onError(Exception error) {
                action2.onResult(false, String.valueOf(error.getMessage()));
            }
        };
    }

    public static void sendGameRequest(String message, Action2<Boolean, String> action2) {
        // Without a current access token the dialog is never shown, and action2 is answered
        // synchronously.
        if (AccessToken.getCurrentAccessToken() == null) {
            action2.onResult(false, "not login");
            return;
        }
        new GameRequestDialog(GlobalHelper.getmCurrentActivity()).show(message, answer(action2));
    }

    public static void share(String content, Action2<Boolean, String> action2) {
        if (AccessToken.getCurrentAccessToken() == null) {
            action2.onResult(false, "not login");
            return;
        }
        new ShareDialog(GlobalHelper.getmCurrentActivity()).show(content, answer(action2));
    }

    /** Marks the jump so the game activity's next resume reports the return. */
    public static void jumpToFBPage(String url) {
        // Set before the new activity starts, so the flag is already true when the game activity
        // next resumes.
        SDKMainActivity.isJumpToFBGroup = true;
        Activity activity = GlobalHelper.getmCurrentActivity();
        // Throws ActivityNotFoundException when no installed app can view the url.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static AppEventsLogger logger() {
        // Creates a new logger on each call, bound to whatever activity is current at that moment.
        return AppEventsLogger.newLogger(GlobalHelper.getmCurrentActivity());
    }

    public static void logPurchaseEvent(float money) {
        // Going through String.valueOf keeps the float's printed digits, so 0.99f becomes 0.99
        // rather than 0.9900000095367431640625.
        logger().logPurchase(new BigDecimal(String.valueOf(money)), Currency.getInstance("USD"));
    }

    public static void logSubscribeEvent(String tranId, double money) {
        Bundle params = new Bundle();
        params.putString("fb_order_id", tranId);
        params.putString("fb_currency", "USD");
        // money is the value to sum; the params carry the order id and a fixed USD currency.
        logger().logEvent("Subscribe", money, params);
    }

    public static void sendCompletedRegistrationEvent() {
        logger().logEvent("fb_mobile_complete_registration");
    }

    public static void sendAppActivatedEvent() {
        AppEventsLogger.activateApp(GlobalHelper.getmCurrentActivity().getApplication());
    }
}
