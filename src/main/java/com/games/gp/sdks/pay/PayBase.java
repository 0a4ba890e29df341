/*
 * Abstract base for one payment channel. Public entry points hop to the UI thread (init, buy,
 * charge details, subscription change) or to a ThreadPool worker (multi-month validation), then
 * call subclass hooks. InitPay stores the MissOrderChecker and force flag that dealMissOrder reads
 * later, so it must run first. doGetChargesDetailLogic and getChargeDetailImmediate have defaults
 * that answer null until overridden.
 */
package com.games.gp.sdks.pay;

import android.app.Activity;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.inf.Action2;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;

import java.util.List;

import org.json.JSONObject;

public abstract class PayBase {
    /**
     * Set by InitPay. While it is still null, dealMissOrder's call to it throws, and the exception
     * is only printed.
     */
    private MissOrderChecker mMissOrderChecker;
    private boolean mIsForceChecker = false;

    public void InitPay(final Activity activity, boolean isForceChecker, final MissOrderChecker checker) {
        mIsForceChecker = isForceChecker;
        mMissOrderChecker = checker;
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                dealInit(activity);
            }
        });
    }

    public void Buy(final boolean isSubProduct, final BuyInfo buyInfo) {
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                dealBuy(isSubProduct, buyInfo);
            }
        });
    }

    /**
     * Unlike the other entry points, this validation runs on a background worker, not the UI
     * thread.
     */
    public void CheckMulMonthValidate(final List<BuyInfo> buyInfos, final Action<String> callback) {
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                doCheckMulMonthValidate(buyInfos, callback);
            }
        });
    }


    /**
     * 获取月卡的相关信息，这部分逻辑在主线程进行
     */
    public final void doGetChargesDetail(final List<BuyInfo> infos, final Action<String> callback) {
        Logger.e("doGetChargesDetail");
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                doGetChargesDetailLogic(infos, callback);
            }
        });
    }

    /**
     * Default reports null through the callback, so callers always get an answer.
     */
    public void doGetChargesDetailLogic(List<BuyInfo> infos, Action<String> callback) {
        if (callback != null) {
            callback.onResult(null);
        }
    }

    /**
     * Synchronous lookup. The default returns null.
     */
    public JSONObject getChargeDetailImmediate(int index, String chargeName){
        return null;
    }

    /**
     * 降级或升级订阅
     */
    public void upgradeMonthCharge(final BuyInfo oldData, final BuyInfo newData, final PayCallback callback) {
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                doUpgradeMonthCharge(oldData, newData, callback);
            }
        });
    }

    protected abstract void dealInit(Activity activity);

    protected abstract void dealBuy(boolean isSubProduct, BuyInfo buyInfo);

    protected abstract void doUpgradeMonthCharge(BuyInfo oldData, BuyInfo newData, PayCallback callback);

    protected abstract void doCheckMulMonthValidate(final List<BuyInfo> buyInfos, final Action<String> callback);

    /**
     * In force mode, Unity is notified only after the checker confirms with true. Otherwise Unity
     * is notified first and the checker still runs, with its result ignored.
     */
    protected void dealMissOrder(final String chargeId, JSONObject param) {
        try {
            Logger.i("dealMissOrder >> " + chargeId);
            if (mIsForceChecker) {
                mMissOrderChecker.check(param, new Action2<Boolean, String>() {
                    @Override
                    public void onResult(Boolean result, String value2) {
                        if (result) {
                            UnityHelper.UnitySendMessage("SDKLinkUI", "GMGMissionOrders", chargeId);
                        }
                    }
                });
            } else {
                UnityHelper.UnitySendMessage("SDKLinkUI", "GMGMissionOrders", chargeId);
                mMissOrderChecker.check(param, new Action2<Boolean, String>() {
                    @Override
                    public void onResult(Boolean value, String value2) {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
