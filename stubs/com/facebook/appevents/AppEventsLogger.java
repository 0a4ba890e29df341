/*
 * Stand-in for the Facebook SDK (its Maven Central AARs do not resolve here): just the members the
 * SDK calls. No account is signed in unless a test sets one.
 */
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps each app event it is given, as "name value extra" text. */
public class AppEventsLogger {

    public static final List<String> logged = new CopyOnWriteArrayList<>();

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static void activateApp(Application application) {
        logged.add("fb_mobile_activate_app");
    }

    public void logEvent(String eventName) {
        logged.add(eventName);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        // Keeps only the fb_order_id parameter and drops the others.
        logged.add(eventName + " " + valueToSum + " " + parameters.getString("fb_order_id"));
    }

    public void logPurchase(BigDecimal amount, Currency currency) {
        logged.add("fb_mobile_purchase " + amount + " " + currency.getCurrencyCode());
    }
}
