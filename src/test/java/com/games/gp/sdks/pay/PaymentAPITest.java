/*
 * Exercises PaymentAPI's purchase flow against the billing client. Results are read from the
 * messages sent to the game, the Firebase and Facebook event lists, and requests to the local
 * server. setUp clears those three lists and registers "gem" as a product and "vip"/"vip2" as
 * subscriptions. BillingClient.markPaid makes a product count as paid, and forcePayCheck decides
 * whether the game waits for the googleBillCheck reply.
 */
package com.games.gp.sdks.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.facebook.appevents.AppEventsLogger;
import com.games.gp.sdks.Host;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.server.GameServer;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentAPITest {

    private static final String CHECK = "pay/googleBillCheck";
    private GameServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = Host.startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalHelper.setCurrentActivity(activity);
        UnityPlayer.messages.clear();
        FirebaseAnalytics.events.clear();
        AppEventsLogger.logged.clear();
        PaymentAPI.setProducts(new String[]{"gem"}, new String[]{"vip", "vip2"});
    }

    /**
     * Writes forcePayCheck into the app's live meta-data.
     */
    private void forcePayCheck(boolean on) {
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putBoolean("forcePayCheck", on);
    }

    private void waitMessage(String message) {
        Host.waitFor(() -> UnityPlayer.messages.contains(message));
    }

    /**
     * Searches the printed request list, where quotes inside event bodies appear escaped, as in
     * the result:false search below.
     */
    private void waitEvent(String text) {
        Host.waitFor(() -> server.requests("log/eventsLog").toString().contains(text));
    }

    @Test
    public void initPayReportsOwnedProductsAsMissOrders() {
        // With the check forced, paid gem and vip are reported as missed orders. Only gem is
        // checked with the server, and its refusal (status 0) sends nothing to the game.
        forcePayCheck(true);
        server.answer(CHECK, "{\"status\":0}");
        BillingClient.markPaid("gem");
        BillingClient.markPaid("vip");
        PaymentAPI.InitPay(activity);
        waitEvent("_MissOrderCheck");
        waitEvent("\\\"result\\\":false");
        assertEquals(1, server.requests(CHECK).size());
        assertTrue(server.requests(CHECK).get(0).body.contains("\"productId\":\"gem\""));
        assertTrue(UnityPlayer.messages.isEmpty());

        // Once the server accepts, the game gets GMGMissionOrders for gem.
        server.answer(CHECK, "{\"status\":1}");
        BillingClient.markPaid("gem");
        PaymentAPI.InitPay(activity);
        waitMessage("SDKLinkUI.GMGMissionOrders(gem)");

        // Without forcing, the message is already present when InitPay returns, while the third
        // check request arrives later.
        forcePayCheck(false);
        UnityPlayer.messages.clear();
        BillingClient.markPaid("gem");
        PaymentAPI.InitPay(activity);
        assertEquals("[SDKLinkUI.GMGMissionOrders(gem)]", UnityPlayer.messages.toString());
        Host.waitFor(() -> server.requests(CHECK).size() == 3);
    }

    @Test
    public void buyUnpaidFails() {
        // Unpaid items fail with "cancel" for both a product and a subscription, and an unknown
        // type fails with "not impl". Failures are logged, three pay logs are posted and no bill
        // check is made.
        PaymentAPI.InitPay(activity);
        PaymentAPI.Buy("{\"code\":\"gem\",\"price\":\"0.99\"}", "Shop");
        waitMessage("Shop.OnFail({\"goodsId\":\"gem\",\"msg\":\"cancel\"})");
        PaymentAPI.Buy("{\"code\":\"vip0\"}", true, "Shop");
        waitMessage("Shop.OnFail({\"goodsId\":\"vip0\",\"msg\":\"cancel\"})");
        PaymentAPI.Buy("{\"code\":\"gem\",\"type\":\"xx\"}", "Shop");
        waitMessage("Shop.OnFail({\"goodsId\":\"gem\",\"msg\":\"not impl\"})");
        assertTrue(FirebaseAnalytics.events.contains("Payment fail"));
        waitEvent("_payFail");
        Host.waitFor(() -> server.requests("log/sdkPaylog").size() == 3);
        assertTrue(server.requests(CHECK).isEmpty());
    }

    @Test
    public void buyPaidSucceedsAtOnceWithoutForcedCheck() {
        // Without forcing, success is reported at once although the server refuses. The check
        // still posts the purchase token, and no Facebook purchase is logged.
        server.answer(CHECK, "{\"status\":0}");
        PaymentAPI.InitPay(activity);
        BillingClient.markPaid("gem");
        PaymentAPI.Buy("{\"code\":\"gem\",\"price\":\"0.99\"}", "Shop");
        assertEquals("[Shop.OnSuccess(gem)]", UnityPlayer.messages.toString());
        Host.waitFor(() -> server.requests(CHECK).size() == 1);
        assertTrue(server.requests(CHECK).get(0).body.contains("\"purchaseToken\""));
        waitEvent("_PayCheck");
        assertTrue(AppEventsLogger.logged.isEmpty());
    }

    @Test
    public void buyPaidWithForcedCheckWaitsForTheServer() {
        // With the check forced, nothing reaches the game before the reply, and the reply's msg
        // becomes the failure text.
        forcePayCheck(true);
        server.answer(CHECK, "{\"status\":0,\"msg\":\"refused\"}");
        PaymentAPI.InitPay(activity);
        BillingClient.markPaid("gem");
        PaymentAPI.Buy("{\"code\":\"gem\",\"price\":\"0.99\"}", "Shop");
        assertTrue(UnityPlayer.messages.isEmpty());
        waitMessage("Shop.OnFail({\"goodsId\":\"gem\",\"msg\":\"refused\"})");

        // An accepted check reports success and logs the purchase at 0.99 USD. A subscription logs
        // Subscribe with its price and an order id starting with GPA.
        server.answer(CHECK, "{\"status\":1}");
        BillingClient.markPaid("gem");
        PaymentAPI.Buy("{\"code\":\"gem\",\"price\":\"0.99\"}", "Shop");
        waitMessage("Shop.OnSuccess(gem)");
        Host.waitFor(() -> AppEventsLogger.logged.contains("fb_mobile_purchase 0.99 USD"));

        BillingClient.markPaid("vip");
        PaymentAPI.Buy("{\"code\":\"vip\",\"price\":\"4.99\"}", true, "Shop");
        waitMessage("Shop.OnSuccess(vip)");
        Host.waitFor(() -> AppEventsLogger.logged.toString().contains("Subscribe 4.99 GPA."));
    }

    @Test
    public void monthCardsAndChargeDetails() {
        PaymentAPI.InitPay(activity);
        // An unknown type fails the month check, and the upgrade fails with "cancel" until both
        // subscriptions are paid.
        PaymentAPI.CheckMonthValidate("{\"code\":\"vip2\",\"type\":\"xx\"}", "Month");
        waitMessage("Month.OnFail()");
        PaymentAPI.upgradeMonthCharge("{\"code\":\"vip\"}", "{\"code\":\"vip2\"}", "Up");
        waitMessage("Up.OnFail({\"goodsId\":\"vip2\",\"msg\":\"cancel\"})");
        BillingClient.markPaid("vip");
        BillingClient.markPaid("vip2");
        PaymentAPI.upgradeMonthCharge("{\"code\":\"vip\"}", "{\"code\":\"vip2\"}", "Up");
        waitMessage("Up.OnSuccess(vip2)");

        UnityPlayer.messages.clear();
        // After the upgrade, vip alone checks as invalid, and the multi check lists only vip2.
        PaymentAPI.CheckMonthValidate("{\"code\":\"vip\"}", "Month");
        waitMessage("Month.OnFail()");
        PaymentAPI.CheckMulMonthValidate("[{\"code\":\"vip\"},{\"code\":\"vip2\"}]", "Month");
        waitMessage("Month.OnSuccess([\"vip2\"])");

        // With no details listed the result is empty. After vip and vip2 are listed, details come
        // back in request order with gem left out, and getChargeDetailImmediate returns the same
        // JSON for vip2 and an empty string for gem.
        PaymentAPI.GetChargesDetail("[{\"code\":\"gem\"}]", "Detail");
        waitMessage("Detail.OnSuccess()");
        BillingClient.listProduct("vip", "$4.99", "USD");
        BillingClient.listProduct("vip2", "CA$6.49", "CAD");
        PaymentAPI.GetChargesDetail("[{\"code\":\"vip\"},{\"code\":\"gem\"},{\"code\":\"vip2\"}]", "Detail");
        String vip2 = "{\"productId\":\"vip2\",\"price\":\"CA$6.49\",\"currency\":\"CAD\"}";
        waitMessage("Detail.OnSuccess([{\"productId\":\"vip\",\"price\":\"$4.99\",\"currency\":\"USD\"}," + vip2 + "])");
        assertEquals(vip2, PaymentAPI.getChargeDetailImmediate("vip2"));
        assertEquals("", PaymentAPI.getChargeDetailImmediate("gem"));
    }
}
