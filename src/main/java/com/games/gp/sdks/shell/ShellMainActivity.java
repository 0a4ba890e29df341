/*
 * A launcher activity that runs SDK setup, may ask for storage permission, and then hands off to
 * the game activity found by the "com.games.gp.gameAct" action. onCreate registers the IConnect
 * callbacks, starts host selection and starts a waiting thread. Entry goes ahead once mLatch
 * reaches zero, which takes two MSG_ENTER_GAME messages: one from the permission path and one from
 * the end of onCreate. realEnterGame then waits on mHostGetLatch off the UI thread and asks
 * getParam whether parameters are ready. On success it starts the game activity and calls exit; on
 * failure a retry dialog runs realEnterGame again.
 */
package com.games.gp.sdks.shell;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.games.gp.sdks.analysis.firebase.FirebaseHelper;
import com.games.gp.sdks.applog.AppLog;
import com.games.gp.sdks.applog.GameEventsSwichManager;
import com.games.gp.sdks.facebook.FacebookHelper;
import com.games.gp.sdks.google.AppBundleHelper;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.inf.IConnect;
import com.games.gp.sdks.net.HostHelper;
import com.games.gp.sdks.net.ParamUtils;
import com.games.gp.sdks.ui.TipsDialog;
import com.games.gp.sdks.ui.utils.NetChecker;
import com.games.gp.sdks.utils.Constants;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ModuleManager;
import com.games.gp.sdks.utils.PermissionUtils;
import com.games.gp.sdks.utils.Utils;
import com.joym.sdk.heart.HeartManager;
import com.unity.vu.t;

import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShellMainActivity extends Activity {

    /**
     * Set near the end of onCreate and cleared by exit; the handler and _realEnterGame both read
     * it, so entry is skipped once it is null.
     */
    public static ShellMainActivity instance = null;
    // Released once the permission check is done and onCreate has finished
    private CountDownLatch mLatch = new CountDownLatch(2);
    /**
     * Each message counts mLatch down by one; messages after it reaches zero have no effect, since
     * CountDownLatch.countDown does nothing at zero.
     */
    private static final int MSG_ENTER_GAME = 1;
    /**
     * Posted by the waiting thread once mLatch is open, and handled by calling realEnterGame.
     */
    private static final int MSG_ENTER_GAME_REAL = 2;
    /**
     * Built with no Looper, so it binds to the thread that creates the activity, the main thread,
     * and every message below is handled there.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ENTER_GAME:
                    mLatch.countDown();
                    break;
                case MSG_ENTER_GAME_REAL:
                    // exit may already have run, so a message that was already being handled does
                    // nothing.
                    if (instance == null) return;
                    realEnterGame(instance);
                    break;
            }
        }
    };

    /**
     * This latch is counted down when HostHelper.trySelectNode reports, whatever the result.
     * realEnterGame waits on it before any param request is made.
     */
    private CountDownLatch mHostGetLatch = new CountDownLatch(1);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        t.r(this);
        super.onCreate(savedInstanceState);

        // A registered current activity means another instance is already running; this one closes
        // before it touches any shared state or latch.
        Activity act = GlobalHelper.getmCurrentActivity();

        if (act != null) {
            finish();
            return;
        }
        // Registered before module init and the IConnect callbacks, which read it back through
        // GlobalHelper.getmCurrentActivity.
        GlobalHelper.setCurrentActivity(this);

        DataCenter.loadAndAddGameTimes();
        ModuleManager.InitModules(this);

        // Routes login, registration and pack-list results from elsewhere in the SDK into logging,
        // analytics and config flags.
        GlobalHelper.setConnectImpl(new IConnect() {
            @Override
            public String getRemoteStringParam(String key, String defValue) {
                return FirebaseHelper.getRemoteStringParam(key, defValue);
            }

            @Override
            public void onLoginResult(boolean success) {
                NetChecker.SendLoginResult(success);
                // Called on both success and failure, before the per-result event is sent.
                AppLog.installTracking();
                if (success) {
                    AppLog.reportSDKEvents("_loginEvent", "success");
                    FirebaseHelper.appendUID();
                } else {
                    AppLog.reportSDKEvents("_loginEvent", "fail");
                }
            }

            @Override
            public void onRegResult(boolean success) {
                NetChecker.SendRegResult(success);
                AppLog.installTracking();

                if (success) {
                    FacebookHelper.sendCompletedRegistrationEvent();
                    AppLog.reportSDKEvents("_loginEvent", "reg");
                    // A successful registration reports "reg" and then "success", so success
                    // counts include new registrations.
                    AppLog.reportSDKEvents("_loginEvent", "success");
                    FirebaseHelper.appendUID();
                } else {
                    AppLog.reportSDKEvents("_loginEvent", "reg_fail");
                }
            }

            @Override
            public void onGotPacksList(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject dataJson = json.optJSONObject("param");
                    if (dataJson != null) {
                        if (dataJson.has("sys_events")) {
                            // getInt throws on a non-numeric value; the catch below then skips
                            // every later key and the events array.
                            int sys_events = dataJson.getInt("sys_events");
                            DataCenter.SetIntToSp("sys_events_send", sys_events);
                        }
                        if (dataJson.has("heartRate")) {
                            int heartRate = dataJson.getInt("heartRate");
                            // Uses the current activity's application, so one must be registered
                            // when the list arrives.
                            HeartManager.startHeart(GlobalHelper.getmCurrentActivity().getApplication(), heartRate);
                        }
                        if (dataJson.has("disableAdLog")) {
                            int disableAdLog = dataJson.getInt("disableAdLog");
                            // A value of 1 turns ad logging off; any other number, such as 0 or 2,
                            // turns it on.
                            Constants.isSendLog = disableAdLog != 1;
                        }
                    }
                    JSONArray eventsJsonArray = json.optJSONArray("events");
                    if (eventsJsonArray != null) {
                        GameEventsSwichManager.setEventSwitchs(eventsJsonArray);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // Runs asynchronously. On success it initializes logging and sends a startup event, and in
        // every case it releases mHostGetLatch so realEnterGame is not left waiting on it.
        HostHelper.trySelectNode(new Action<Boolean>() {
            @Override
            public void onResult(Boolean value) {
                if (value) {
                    AppLog.initLog(ShellMainActivity.this);

                    AppLog.reportSDKEvents("_startup", "");
                }
                mHostGetLatch.countDown();
            }
        });

        // Waits off the main thread so onCreate can return and the looper can process the
        // MSG_ENTER_GAME messages that open mLatch.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i("Unity", "await");
                try {
                    mLatch.await();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.i("Unity", "await finish");
                // Entry is posted back through the handler rather than run here, so it happens on
                // the main thread and exit can cancel it.
                mHandler.sendEmptyMessage(MSG_ENTER_GAME_REAL);
            }
        }).start();

        // The shell checks storage permission only when the manifest meta-data skips Unity's own
        // dialog and a storage permission is still missing; otherwise one MSG_ENTER_GAME is sent
        // now.
        if (Utils.getMetaDataBool(this, "unityplayer.SkipPermissionsDialog", false) && PermissionUtils.hasStoragePermissionNeedToRequest(this)) {
            Log.e("Unity", "check permission by sdk shell");
            // Stays "true" until the first permission result is handled, so the explanation dialog
            // always shows on the first run and afterwards only while a request can still be made.
            String showTipFlag = DataCenter.GetStringFromSp("showTipFlag", "true");
            if ("true".equals(showTipFlag) || PermissionUtils.CanRequestStoragePermission(ShellMainActivity.this)) {
                Log.e("Unity", "obb read error");
                AlertDialog.Builder builder = new AlertDialog.Builder(GlobalHelper.getmCurrentActivity());
                builder.setTitle("Request Permission");
                builder.setMessage("The game needs to save your progress into the device. To do this we need permission to assess storage on your device.");
                builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionUtils.requestExternalPermissions(GlobalHelper.getmCurrentActivity(), new PermissionUtils.PermissionGrant() {
                            @Override
                            public void onPermissionGranted(int requestCode) {
                                Log.i("Unity", "onPermissionGranted: " + requestCode);
                                mHandler.sendEmptyMessage(MSG_ENTER_GAME);
                            }
                        });
                    }
                });
                AlertDialog dialog = builder.create();
                // Neither an outside touch nor Back closes the dialog, so the only way on is the
                // button that starts the permission request.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            } else {
                Log.i("Unity", "on no permission check");
                // Sends the permission path's count-down without asking.
                mHandler.sendEmptyMessage(MSG_ENTER_GAME);
            }
        } else {
            Log.e("Unity", "check permission by unity");
            mHandler.sendEmptyMessage(MSG_ENTER_GAME);
        }

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Landscape when wider than tall: 1920x1080 gives true and 1080x1920 gives false.
        GlobalHelper.ishorizontal = dm.widthPixels > dm.heightPixels;


        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );


        Logger.initLog(this);
        Logger.i("onCreate");

        // Set only now, after the permission branch; messages posted above are handled on the main
        // thread after onCreate returns, so the handler sees it set.
        instance = this;

        DataCenter.InitSp(this);

        // The second count-down; together with the permission path's message it opens mLatch.
        mHandler.sendEmptyMessage(MSG_ENTER_GAME);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i("Unity", "onRequestPermissionsResult...");
        Log.i("Unity", "permissions:" + permissions.length + ",grantResults:" + grantResults.length);
        // True only if some denied permission can still be asked for; a denial with "don't ask
        // again" leaves it false, and the game is entered.
        boolean needAskAgain = false;

        for (int i = 0; i < grantResults.length; i++) {
            int ret = grantResults[i];
            if (ret != PackageManager.PERMISSION_GRANTED) {
                if (PermissionUtils.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    needAskAgain = true;
                }
            }
        }

        // Stored on every result, so later launches skip the explanation dialog unless a request
        // is still possible.
        DataCenter.SetStringToSp("showTipFlag", "false");

        if (needAskAgain) {
            Log.i("Unity", "有权限被拒绝");
            AlertDialog.Builder builder = new AlertDialog.Builder(GlobalHelper.getmCurrentActivity());
            builder.setTitle("Permission Denied");
            builder.setMessage("Since you denied to give us permission for storage access. Ask for permission again?");
            // The positive button enters the game without storage access; the negative button
            // repeats the request.
            builder.setPositiveButton("Enter Game", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mHandler.sendEmptyMessage(MSG_ENTER_GAME);
                }
            });
            builder.setNegativeButton("Ask Again", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PermissionUtils.requestExternalPermissions(GlobalHelper.getmCurrentActivity(), new PermissionUtils.PermissionGrant() {
                        @Override
                        public void onPermissionGranted(int requestCode) {
                            Log.i("Unity", "onPermissionGranted: " + requestCode);
                            mHandler.sendEmptyMessage(MSG_ENTER_GAME);
                        }
                    });
                }
            });
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        } else {
            mHandler.sendEmptyMessage(MSG_ENTER_GAME);
        }
    }

    @Override
    protected void onDestroy() {
        Logger.i("onDestroy");

        super.onDestroy();
    }

    /**
     * Runs on a new thread because it may block on mHostGetLatch and on the param request; results
     * return to the UI thread through GlobalHelper.runOnUIThread.
     */
    public void realEnterGame(final Activity activity) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Entry is held until trySelectNode has reported, true or false.
                if (mHostGetLatch.getCount() > 0) {
                    try {
                        // An interrupt is swallowed and the flow goes on as if host selection had
                        // reported.
                        mHostGetLatch.await();
                    } catch (Throwable ex) {

                    }
                }

                // true starts the game; false shows a retry dialog unless the activity is already
                // gone.
                Action<Boolean> callback = new Action<Boolean>() {
                    @Override
                    public void onResult(Boolean value) {
                        if (value) {
                            GlobalHelper.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    _realEnterGame(activity);
                                }
                            });
                        } else {
                            GlobalHelper.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {

                                    boolean isDestroyed = false;
                                    // isDestroyed exists only from API 17; earlier versions rely
                                    // on isFinishing alone.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                        isDestroyed = activity.isDestroyed();
                                    }
                                    if (!isDestroyed && !activity.isFinishing()) {
                                        TipsDialog.show(activity, "Network abnormality", "Retry", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // A retry reruns the whole flow, and mHostGetLatch
                                                // is already at zero, so it does not wait again.
                                                realEnterGame(activity);
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                };

                // getParam may call back on this thread at once, or later from the param request.
                getParam(callback);
            }
        }).start();
    }

    /**
     * Reports true at once when the user implementation does not force the param config; otherwise
     * success means a non-empty response.
     */
    private void getParam(final Action<Boolean> callback) {
        boolean isForceParam = GlobalHelper.getUserImpl().forceParamConfig();
        Logger.i("isForceParam:" + isForceParam);
        if (!isForceParam) {
            callback.onResult(true);
            return;
        }

        ParamUtils.requestParamConfig(new Action<String>() {
            @Override
            public void onResult(String value) {
                // TextUtils.isEmpty treats null and "" alike, so either counts as failure and
                // leads to the retry dialog.
                if (TextUtils.isEmpty(value)) {
                    callback.onResult(false);
                } else {
                    callback.onResult(true);
                }
            }
        });
    }

    /**
     * Reports a guide event with id -40, launches the game activity and closes this one.
     */
    public void _realEnterGame(Activity activity) {

        Log.i("Unity", "enter : " + instance);
        // Stops a second entry after exit has cleared instance.
        if (instance == null) return;

        // A failure to build or send the event is ignored so it cannot block entry.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", -40);
            AppLog.reportSDKEvents("guide", jsonObject.toString());
        } catch (Exception ex) {
        }

        Intent intent = new Intent();
        intent.setAction("com.games.gp.gameAct");
        // Limiting the implicit action to this package means only an activity in this app can
        // receive it.
        intent.setPackage(activity.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        // Finishes this activity after the game activity has been started.
        exit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppBundleHelper.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppBundleHelper.onResume();
    }

    /**
     * Static so other code can close the shell; removing queued MSG_ENTER_GAME_REAL messages and
     * clearing instance stops any later entry. A second call only clears instance again.
     */
    public static void exit() {
        if (instance != null) {
            instance.mHandler.removeMessages(MSG_ENTER_GAME_REAL);
            instance.finish();
        }
        instance = null;
    }
}
