/*
 * Bridges PayBase to a BillingClient that is created at init with this class as its purchase
 * listener. Init consumes any normal product that is still owned and reports it through
 * dealMissOrder. A buy or a month upgrade stores its BuyInfo in mPending and launches the billing
 * flow. onPurchasesUpdated takes and clears mPending, consumes the purchase unless it is a month
 * product, and reports success with the purchase JSON, or failure, through that BuyInfo's
 * callback. Product details from a query are cached by id for getChargeDetailImmediate.
 */
package com.games.gp.sdks.pay.google;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.pay.BuyInfo;
import com.games.gp.sdks.pay.PayBase;
import com.games.gp.sdks.pay.PayCallback;
import com.games.gp.sdks.pay.PaymentConfig;
import com.games.gp.sdks.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Google Play billing: normal products are consumed once bought, month products stay owned while
 * their subscription is valid.
 */
public class GooglePay extends PayBase implements PurchasesUpdatedListener {

    private BillingClient mClient;
    private Activity mActivity;
    /** The purchase in progress; the billing flow answers through onPurchasesUpdated. */
    private BuyInfo mPending;
    /** The details the store gave, by product id. */
    private final Map<String, JSONObject> mDetails = new ConcurrentHashMap<>();

    @Override
    protected void dealInit(Activity activity) {
        // Used by the billing flows and by toJson, so dealInit must run before any other call
        // here.
        mActivity = activity;
        mClient = new BillingClient(activity, this);
        // A normal product still owned was paid for but never delivered: report it as a miss order.
        for (Purchase purchase : mClient.queryPurchases()) {
            // Month products are skipped, because owning one is normal while its subscription runs
            // and so says nothing about a missed delivery.
            if (isOneOf(PaymentConfig.mAllNormalProducts, purchase.getProductId())) {
                // Consumed before reporting, so the purchase is no longer owned and is not found
                // again by a later query.
                mClient.consume(purchase);
                dealMissOrder(purchase.getProductId(), toJson(purchase));
            }
        }
    }

    @Override
    protected void dealBuy(boolean isSubProduct, BuyInfo buyInfo) {
        // A second buy before the answer replaces this one, so only the latest BuyInfo receives
        // the result.
        mPending = buyInfo;
        mClient.launchBillingFlow(mActivity, buyInfo.chargeId, null);
    }

    @Override
    protected void doUpgradeMonthCharge(BuyInfo oldData, BuyInfo newData, PayCallback callback) {
        // Unlike dealBuy, the callback arrives as an argument and is attached here so that
        // onPurchasesUpdated can reach it.
        newData.callback = callback;
        mPending = newData;
        // The old product id is passed as the one being replaced.
        mClient.launchBillingFlow(mActivity, newData.chargeId, oldData.chargeId);
    }

    @Override
    protected void doCheckMulMonthValidate(List<BuyInfo> buyInfos, Action<String> callback) {
        JSONArray valid = new JSONArray();
        for (Purchase purchase : mClient.queryPurchases()) {
            for (BuyInfo info : buyInfos) {
                // Lists each requested id that has an owned purchase: asking for m1 and m2 while
                // only m1 is owned yields ["m1"].
                if (info.chargeId.equals(purchase.getProductId())) {
                    valid.put(info.chargeId);
                }
            }
        }
        // With no owned match, the result is "" rather than "[]".
        callback.onResult(valid.length() == 0 ? "" : valid.toString());
    }

    @Override
    public void doGetChargesDetailLogic(List<BuyInfo> infos, Action<String> callback) {
        List<String> productIds = new ArrayList<>();
        for (BuyInfo info : infos) {
            productIds.add(info.chargeId);
        }
        JSONArray found = new JSONArray();
        // Ids the store does not know are simply absent from the result.
        for (ProductDetails details : mClient.queryProductDetails(productIds)) {
            JSONObject json = new JSONObject();
            try {
                json.put("productId", details.getProductId());
                json.put("price", details.getPrice());
                json.put("currency", details.getPriceCurrencyCode());
            } catch (Exception e) {
                Logger.printStackTrace(e);
            }
            // Cached even if a field failed to go in, so getChargeDetailImmediate can answer
            // without a new query.
            mDetails.put(details.getProductId(), json);
            found.put(json);
        }
        // Passes null, not "[]", when the store knows none of the ids.
        callback.onResult(found.length() == 0 ? null : found.toString());
    }

    @Override
    public JSONObject getChargeDetailImmediate(int index, String chargeName) {
        // Keyed by product id, so chargeName must be the product id; an id that has not been
        // queried gives null.
        return mDetails.get(chargeName);
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // Taking and clearing the pending buy first means a repeated update for the same flow is
        // ignored.
        BuyInfo info = mPending;
        mPending = null;
        // An update with no buy pending, such as one for a flow not started here, is dropped.
        if (info == null) return;
        if (responseCode == BillingClient.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                // Only the purchase for the pending product counts; any others in the list are
                // ignored.
                if (info.chargeId.equals(purchase.getProductId())) {
                    if (!info.isMonth) {
                        mClient.consume(purchase);
                    }
                    info.callback.OnSuccess(info.chargeId, purchase.getOrderId(), toJson(purchase));
                    return;
                }
            }
        }
        Logger.i("GooglePay buy failed: " + responseCode);
        // Reports "cancel" for a user cancel and "error " plus the code otherwise, for example
        // responseCode 3 gives "error 3"; this line is also reached when the flow succeeded but no
        // purchase matched.
        info.callback.OnFail(info.chargeId, responseCode == BillingClient.USER_CANCELED ? "cancel" : "error " + responseCode);
    }

    private static boolean isOneOf(String[] products, String productId) {
        // A null product list matches nothing.
        return products != null && Arrays.asList(products).contains(productId);
    }

    private JSONObject toJson(Purchase purchase) {
        JSONObject json = new JSONObject();
        try {
            json.put("productId", purchase.getProductId());
            json.put("orderId", purchase.getOrderId());
            json.put("purchaseToken", purchase.getPurchaseToken());
            // Uses mActivity, so this needs dealInit to have run.
            json.put("packageName", mActivity.getPackageName());
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return json;
    }
}
