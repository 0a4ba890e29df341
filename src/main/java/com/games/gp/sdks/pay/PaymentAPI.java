/*
 * Bridges Unity-facing payment calls to a backend `PayBase`: `InitPay` obtains the backend from
 * `PayPlatImpl`, initializes it with a missed-order checker and registers it under "gp" in
 * `payLogics`. Other calls parse JSON product descriptions into `BuyInfo`, pick the backend by
 * `payType` and report back to a Unity object through `UnitySendMessage` with "OnSuccess" or
 * "OnFail". Purchases are verified by `PayChecker` on the thread pool, and the `forcePayCheck`
 * flag decides whether Unity hears of success before or after that check. `InitPay` has to run
 * first; until then the backend lookup yields null and each call answers with an empty or failure
 * result.
 */
package com.games.gp.sdks.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.games.gp.sdks.analysis.firebase.FirebaseEventsHelper;
import com.games.gp.sdks.applog.AppLog;
import com.games.gp.sdks.facebook.FacebookHelper;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.inf.Action2;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class PaymentAPI {

    /**
     * Supplies the backend through `getImpl()`, which may return null, in which case nothing is
     * registered.
     */
    private final static PayPlatImpl mImpl = new PayPlatImpl();

    /**
     * Maps a pay type string to its backend; the only key ever stored in this class is "gp",
     * written by `InitPay`.
     */
    private static HashMap<String, PayBase> payLogics = new HashMap<>();

    /**
     * Returns the detail JSON as text, or "" when no "gp" backend is registered or it has no
     * detail for `cId`; the index argument is passed as -1.
     */
    public static String getChargeDetailImmediate(String cId) {
        PayBase pb = getPayLogic("gp");
        if (pb == null) return "";
        JSONObject obj = pb.getChargeDetailImmediate(-1, cId);
        if (obj == null) return "";
        return obj.toString();
    }

    /**
     * Yields null for any type not registered, including every type before `InitPay` has
     * succeeded.
     */
    private static PayBase getPayLogic(String type) {
        if (payLogics.containsKey(type)) {
            return payLogics.get(type);
        }
        return null;

    }

    public static void InitPay(Activity activity) {
        // Read once here and handed to the backend; `Buy` reads the flag again on each success, so
        // the two may differ if it changes.
        final boolean forcePayCheck = GlobalHelper.getUserImpl().forcePayCheck();

        try {
            PayBase pb = mImpl.getImpl();
            // Returning here also skips the `googlePayId` configuration warning below.
            if (pb == null) return;
            // The checker verifies a missed order off the calling thread, forwards the result to
            // the backend's callback first, then reports the order data with the outcome.
            pb.InitPay(activity, forcePayCheck, new MissOrderChecker() {
                @Override
                public void check(final JSONObject param, final Action2<Boolean, String> callback) {
                    ThreadPool.getThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            PayChecker.doCheck(param, new Action2<Boolean, String>() {
                                @Override
                                public void onResult(Boolean value, String value2) {
                                    if (callback != null) {
                                        callback.onResult(value, value2);
                                    }

                                    JSONObject actionJson = null;
                                    try {
                                        // Works on a copy so the `param` object the backend passed
                                        // in is not modified by the added fields.
                                        actionJson = new JSONObject(param.toString());
                                    } catch (Exception e) {
                                    }

                                    try {
                                        actionJson.put("result", value);
                                        if (!TextUtils.isEmpty(value2)) {
                                            actionJson.put("server_msg", value2);
                                        }
                                    } catch (Exception e) {
                                    }

                                    AppLog.reportSDKEvents("_MissOrderCheck", actionJson.toString());
                                }
                            });
                        }
                    });
                }
            });

            // Registered only after `InitPay` on the backend returned without throwing; a throw
            // leaves `payLogics` without a "gp" entry.
            payLogics.put("gp", pb);

        } catch (Throwable e) {
            e.printStackTrace();
        }

        // A missing key only logs an error; initialization is not undone.
        String base64EncodedPublicKey = DataCenter.GetStringFromConfig("googlePayId", "");
        if (TextUtils.isEmpty(base64EncodedPublicKey)) {
            Logger.e("你需要在cha.chg中配置谷歌计费的ID----googlePayId");
        }

    }

    /**
     * Wraps the single item in a list; if it cannot be parsed the list stays empty and Unity
     * receives "OnFail".
     */
    public static void CheckMonthValidate(String goodsInfo, final String callbackName) {
        List<BuyInfo> goodInfos = new ArrayList<>();
        BuyInfo info = parse(goodsInfo);
        if (info != null) {
            info.isMonth = true;
            goodInfos.add(info);
        }

        CheckMonthsValidate(goodInfos, callbackName);
    }

    /**
     * A malformed array or entry stops the loop, but items parsed before it are still checked.
     */
    public static void CheckMulMonthValidate(String goodsInfos, final String callbackName) {
        List<BuyInfo> goodInfos = new ArrayList<>();
        try {
            JSONArray chargeArray = new JSONArray(goodsInfos);
            for (int i = 0; i < chargeArray.length(); ++i) {
                JSONObject obj = chargeArray.getJSONObject(i);
                BuyInfo info = parse(obj.toString());

                if (info != null){
                    info.isMonth = true;
                    goodInfos.add(info);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        CheckMonthsValidate(goodInfos, callbackName);
    }

    /**
     * Returns null only when `info` is not valid JSON; missing fields get defaults, e.g.
     * `{"code":"vip1","cId":3}` gives type "gp", price "0", index 3 and `isMonth` false.
     */
    private static BuyInfo parse(String info) {
        BuyInfo buyInfo = null;
        try {
            JSONObject json = new JSONObject(info);
            buyInfo = new BuyInfo();
            buyInfo.payType = json.optString("type", "gp");
            buyInfo.chargeId = json.optString("code", "");
            buyInfo.chargeName = json.optString("name", "");
            buyInfo.chargePrice = json.optString("price", "0");
            buyInfo.chargeIndex = json.optInt("cId", -1);
            buyInfo.isMonth = json.optInt("month", 0) == 1;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return buyInfo;
    }

    private static void CheckMonthsValidate(final List<BuyInfo> goodsInfo, final String callbackName) {
        Logger.e("CheckMonthValidate");
        // An empty or null result from the backend becomes "OnFail"; any other text is passed on
        // with "OnSuccess".
        final Action<String> callback =  new Action<String>() {
            @Override
            public void onResult(String value) {
                Logger.d("CheckMonthValidate onResult " + value);

                if (TextUtils.isEmpty(value)) {
                    UnityHelper.UnitySendMessage(callbackName, "OnFail", "");
                } else {
                    UnityHelper.UnitySendMessage(callbackName, "OnSuccess", value);
                }
            }
        };

        if (goodsInfo == null || goodsInfo.size() == 0) {
            callback.onResult("");
            return;
        }

        // Only the first item's type selects the backend, and all items, whatever their own type,
        // go to that one backend.
        PayBase pb = getPayLogic(goodsInfo.get(0).payType);
        if (pb == null) {
            callback.onResult("");
        } else {
            pb.CheckMulMonthValidate(goodsInfo, callback);
        }
    }

    /**
     * Unlike the monthly check, an empty list or missing backend is reported as "OnSuccess" with
     * an empty string, not as "OnFail".
     */
    public static void GetChargesDetail(String goodsInfos, final String callbackName) {
        List<BuyInfo> goodInfos = new ArrayList<>();
        try {
            JSONArray chargeArray = new JSONArray(goodsInfos);
            for (int i = 0; i < chargeArray.length(); ++i) {
                JSONObject obj = chargeArray.getJSONObject(i);
                BuyInfo info = parse(obj.toString());
                if (info != null) {
                    goodInfos.add(info);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        Action<String> callback = new Action<String>() {
            @Override
            public void onResult(String value) {
                // Normalizes null so Unity always receives a string payload.
                if (value == null) {
                    value = "";
                }
                Logger.d("GetChargesDetail onresult " + value);
                UnityHelper.UnitySendMessage(callbackName, "OnSuccess", value);
            }
        };


        if (goodInfos.size() == 0) {
            callback.onResult(null);
            return;
        }

        PayBase pb = getPayLogic(goodInfos.get(0).payType);
        if (pb == null) {
            callback.onResult("");
        } else {
            pb.doGetChargesDetail(goodInfos, callback);
        }
    }

    public static void Buy(String goodInfo, final String callbackName) {
        Buy(goodInfo, false, callbackName);
    }

    /**
     * A purchase starts a `PayLogManager` session, asks the backend to buy, and on backend success
     * runs server verification before the session is closed.
     */
    public static void Buy(String productInfo, final boolean isMonth, final String callbackName) {
        final BuyInfo data = parse(productInfo);
        data.isMonth = isMonth;

        // Single exit for results: a non-empty `orderId` means success, anything else means
        // failure with `message`. Only the failure branch ends the log session; on success it is
        // ended after verification.
        final Action2<String, String> wrapper = new Action2<String, String>() {
            @Override
            public void onResult(String orderId, String message) {
                if (!TextUtils.isEmpty(orderId)) {
                    Logger.d("Buy OnSuccess productId=[" + data.chargeId + "], orderId=[" + orderId + "]");
                    PayLogManager.addRetStatus(PayLogManager.PayResultCode.SUCCESS, orderId);
                    FirebaseEventsHelper.SendEvent("Payment", "sucess");
                    // Unity receives the product id, not the order id, on success.
                    UnityHelper.UnitySendMessage(callbackName, "OnSuccess", data.chargeId);

                    AppLog.reportSDKEvents("_paySuccess", data.chargeId);

                } else {
                    Logger.d("Buy OnFail " + data.chargeId + "__" + message);

                    JSONObject json = new JSONObject();
                    try {
                        json.put("goodsId", data.chargeId);
                        json.put("msg", message);
                    } catch (Exception e) {
                    }
                    PayLogManager.addRetStatus(PayLogManager.PayResultCode.OTHERS, message);
                    PayLogManager.addError(message);
                    PayLogManager.endSession();
                    FirebaseEventsHelper.SendEvent("Payment", "fail");
                    // Failure payload looks like `{"goodsId":"vip1","msg":"..."}`.
                    UnityHelper.UnitySendMessage(callbackName, "OnFail", json.toString());

                    AppLog.reportSDKEvents("_payFail", data.chargeId);
                }
            }
        };
        final PayCallback callback = new PayCallback() {
            @Override
            public void OnSuccess(final String productId, final String orderId, final JSONObject ext) {

                final boolean forcePayCheck = GlobalHelper.getUserImpl().forcePayCheck();
                // Without forced checking the game is told of success at once and verification
                // still runs for logging and events; with it, Unity waits for the verification
                // result.
                if (!forcePayCheck) {
                    wrapper.onResult(orderId, "");
                }
                PayLogManager.startCheck();
                FirebaseEventsHelper.SendEvent("Payment", "check");
                ThreadPool.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        PayChecker.doCheck(ext, new Action2<Boolean, String>() {
                            @Override
                            public void onResult(Boolean value, String value2) {
                                PayLogManager.endCheck(value, value2);
                                if (forcePayCheck) {
                                    if (value) {
                                        wrapper.onResult(orderId, "");
                                    } else {
                                        // A failed verification is turned into a purchase failure
                                        // carrying the server's message.
                                        wrapper.onResult("", value2);
                                    }
                                }

                                if (value) {
                                    FirebaseEventsHelper.SendEvent("Payment", "check_success");

                                    // The purchase event is logged only for a verified order with
                                    // a non-empty id; the price is parsed from the `chargePrice`
                                    // string, as a double for subscriptions and a float otherwise.
                                    if (!TextUtils.isEmpty(orderId)) {
                                        if (data.isMonth) {
                                            FacebookHelper.logSubscribeEvent(orderId, Double.parseDouble(data.chargePrice));
                                        } else {
                                            FacebookHelper.logPurchaseEvent(Float.parseFloat(data.chargePrice));
                                        }
                                    }


                                } else {
                                    FirebaseEventsHelper.SendEvent("Payment", "check_fail");
                                }

                                JSONObject actionJson = null;
                                try {
                                    // Reports a copy of the backend's `ext` data extended with the
                                    // verification result and any server message.
                                    actionJson = new JSONObject(ext.toString());

                                    actionJson.put("result", value);
                                    if (!TextUtils.isEmpty(value2)) {
                                        actionJson.put("server_msg", value2);
                                    }
                                } catch (Exception e) {
                                }

                                // "-" is sent when the copy could not be built.
                                AppLog.reportSDKEvents("_PayCheck", actionJson == null ? "-" : actionJson.toString());

                                // Closes the session opened in `Buy` once verification has
                                // finished, whichever way it went.
                                PayLogManager.endSession();

                            }
                        });
                    }
                });

            }

            @Override
            public void OnFail(String productId, String failMessage) {
                // Backend failures go through the wrapper with an empty order id so they take its
                // failure branch.
                wrapper.onResult("", failMessage);
            }
        };
        // Attached to the `BuyInfo` so the backend receiving `data` can report through it.
        data.callback = callback;
        // The session is opened before the backend lookup, so even the "not impl" failure below is
        // logged and then closed by the wrapper.
        PayLogManager.startSession(GlobalHelper.getmCurrentActivity(), data.chargeIndex, data.chargeName, data.chargeName, data.payType);
        FirebaseEventsHelper.SendEvent("Payment", "start");

        PayBase pb = getPayLogic(data.payType);
        if (pb == null) {
            callback.OnFail("", "not impl");
        } else {
            pb.Buy(isMonth, data);
        }
    }

    /**
     * Reports directly to Unity with no server verification or `PayLogManager` session; the
     * backend is chosen by the new product's type.
     */
    public static void upgradeMonthCharge(String oldGoodsInfo, String newGoodsInfo, final String callbackName) {
        final PayCallback callback = new PayCallback() {
            @Override
            public void OnSuccess(final String productId, final String orderId, final JSONObject ext) {
                Logger.d("UpGrade OnSuccess " + productId);
                UnityHelper.UnitySendMessage(callbackName, "OnSuccess", productId);
            }

            @Override
            public void OnFail(String goodsId, String failMessage) {
                Logger.d("UpGrade OnFail " + goodsId + "__" + failMessage);
                JSONObject json = new JSONObject();
                try {
                    json.put("goodsId", goodsId);
                    json.put("msg", failMessage);
                } catch (Exception e) {
                }
                UnityHelper.UnitySendMessage(callbackName, "OnFail", json.toString());
            }
        };

        BuyInfo oldData = parse(oldGoodsInfo);
        oldData.isMonth = true;
        BuyInfo newData = parse(newGoodsInfo);
        newData.isMonth = true;

        PayBase pb = getPayLogic(newData.payType);
        if (pb == null) {
            callback.OnFail("", "not impl");
        } else {
            pb.upgradeMonthCharge(oldData, newData, callback);
        }
    }

    /**
     * Stores both lists in `PaymentConfig`; the first two log lines print whether each list is
     * null ("true" means null).
     */
    public static void setProducts(String[] normalProducts, String[] monthProducts) {
        PaymentConfig.mAllNormalProducts = normalProducts;
        PaymentConfig.mAllMonthProducts = monthProducts;

        Logger.i("mAllNormalProducts setProducts " + (PaymentConfig.mAllNormalProducts == null));
        Logger.i("mAllMonthProducts setProducts " + (PaymentConfig.mAllMonthProducts == null));
        if (PaymentConfig.mAllNormalProducts != null) {
            Logger.i(Arrays.deepToString(PaymentConfig.mAllNormalProducts));
        }
        if (PaymentConfig.mAllMonthProducts != null) {
            Logger.i(Arrays.deepToString(PaymentConfig.mAllMonthProducts));
        }
    }
}
