/*
 * Reads manifest meta-data, package and install information, and shows a confirm dialog. The
 * meta-data getters share getMetaData, which returns null for a missing bundle, a missing key or a
 * lookup error, and each getter maps null to its own default. Several helpers use GlobalHelper's
 * current activity as their context.
 */
package com.games.gp.sdks.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.games.gp.sdks.inf.Action;

public class Utils {

    private static Object getMetaData(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.get(key);
        } catch (Exception e) {
            Logger.printStackTrace(e);
            return null;
        }
    }

    public static int getAppId(Context context) {
        Object value = getMetaData(context, "appId");
        // A value such as 160065 gives 160065; a value that is not an integer string makes
        // parseInt throw NumberFormatException to the caller.
        return value == null ? 0 : Integer.parseInt(String.valueOf(value));
    }

    public static String getChannelId(Context context) {
        Object value = getMetaData(context, "channelId");
        return value == null ? "" : String.valueOf(value);
    }

    public static boolean getMetaDataBool(Context context, String key, boolean defValue) {
        Object value = getMetaData(context, key);
        // Only the text true, in any letter case, gives true; any other present value, for example
        // 1, gives false.
        return value == null ? defValue : Boolean.parseBoolean(String.valueOf(value));
    }

    public static boolean isInstall(Context context, String packageName) {
        try {
            // The lookup throws NameNotFoundException for a package that is not installed or not
            // visible to this app, which maps to false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isInstallFB() {
        // Uses the current activity as the context, so one has to be set first.
        return isInstall(GlobalHelper.getmCurrentActivity(), "com.facebook.katana");
    }

    public static long getFirstInstallTime() {
        Context context = GlobalHelper.getmCurrentActivity();
        try {
            // firstInstallTime is in milliseconds since the epoch; 0 is returned when the lookup
            // fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            Logger.printStackTrace(e);
            return 0;
        }
    }

    /**
     * OK answers true; the cancel button is added only when its text is not empty and answers false.
     */
    public static void showConfirmDialog(final Activity activity, final String title, final String msg,
                                         final String ok, final String cancel, final Action<Boolean> callback) {
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(title);
                builder.setMessage(msg);
                // The back key cannot close the dialog, so one of its buttons always decides the
                // result.
                builder.setCancelable(false);
                builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onResult(true);
                    }
                });
                // A null or empty cancel text leaves OK as the only button, so the callback can
                // then only receive true.
                if (!TextUtils.isEmpty(cancel)) {
                    builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onResult(false);
                        }
                    });
                }
                builder.show();
            }
        });
    }
}
