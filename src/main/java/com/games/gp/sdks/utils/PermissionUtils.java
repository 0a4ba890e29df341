/*
 * Checks and requests the two external-storage permissions as a pair under request code 100. Below
 * Android 6 every permission counts as granted and no rationale is reported.
 * requestExternalPermissions calls the grant callback at once only when neither permission is
 * missing.
 */
package com.games.gp.sdks.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Storage permission checks and requests; the system's answer comes back through the activity's
 * onRequestPermissionsResult.
 */
public class PermissionUtils {

    public static final int CODE_EXTERNAL_STORAGE = 100;
    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public interface PermissionGrant {
        void onPermissionGranted(int requestCode);
    }

    private static boolean isGranted(Context context, String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasReadStoragePermission(Context context) {
        return isGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * True as soon as either of the two permissions is missing.
     */
    public static boolean hasStoragePermissionNeedToRequest(Context context) {
        for (String permission : STORAGE_PERMISSIONS) {
            if (!isGranted(context, permission)) {
                return true;
            }
        }
        return false;
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.shouldShowRequestPermissionRationale(permission);
    }

    /** Another request can be made while the system would still explain a storage permission. */
    public static boolean CanRequestStoragePermission(Activity activity) {
        // True if either permission would get a rationale. A permission that was never asked for
        // and one denied with "don't ask again" both give false, so false does not tell those two
        // apart.
        for (String permission : STORAGE_PERMISSIONS) {
            if (shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    public static void requestExternalPermissions(Activity activity, PermissionGrant grant) {
        if (!hasStoragePermissionNeedToRequest(activity)) {
            grant.onPermissionGranted(CODE_EXTERNAL_STORAGE);
            return;
        }
        // Asks for both permissions even if one is already granted; on this path the grant
        // callback is not called.
        activity.requestPermissions(STORAGE_PERMISSIONS, CODE_EXTERNAL_STORAGE);
    }
}
