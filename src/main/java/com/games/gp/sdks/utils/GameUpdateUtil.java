/*
 * Shows an update prompt on the UI thread through one cached instance bound to a context.
 * getInstance replaces that instance whenever a different context is passed, so the dialog is
 * built on the context passed in last.
 */
package com.games.gp.sdks.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * The update dialog: Update opens the download url; type 1 is a forced update without Later.
 */
public class GameUpdateUtil {

    private static GameUpdateUtil instance;
    private final Context mContext;

    private GameUpdateUtil(Context context) {
        mContext = context;
    }

    public static GameUpdateUtil getInstance(Context context) {
        // Contexts are compared by identity, so a new activity object gets a new instance even if
        // an equal one exists.
        if (instance == null || instance.mContext != context) {
            instance = new GameUpdateUtil(context);
        }
        return instance;
    }

    public void updateGame(final String url, final int type) {
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Update");
                builder.setMessage("A new version is available.");
                // The back key cannot close the dialog, so with type 1 the Update button is the
                // only way out.
                builder.setCancelable(false);
                builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // Starting an activity from a non-activity context needs
                        // FLAG_ACTIVITY_NEW_TASK, or Android throws.
                        if (!(mContext instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        mContext.startActivity(intent);
                    }
                });
                // Any type other than 1, such as 0 or 2, adds Later; its null listener means the
                // button only dismisses the dialog.
                if (type != 1) {
                    builder.setNegativeButton("Later", null);
                }
                builder.show();
            }
        });
    }
}
