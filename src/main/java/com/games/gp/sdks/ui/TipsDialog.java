/*
 * Builds and shows a one-button alert that only its button can close: setCancelable(false) and
 * setCanceledOnTouchOutside(false) block the back key and outside taps, so the listener decides
 * what happens next.
 */
package com.games.gp.sdks.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A message with one button that the player has to press.
 */
public class TipsDialog {

    public static void show(Activity activity, String msg, String button, DialogInterface.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setPositiveButton(button, listener)
                .create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
