package com.games.gp.sdks.screen.adapter;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Keeps the game's view out of a display cutout.
 */
public class ScreenManager {

    /** Returns a root that pads the view around the cutout, or null where there is none to fit. */
    public static View fitNotch(Activity activity, View view) {
        // Display.getCutout exists only from Android 10 (Q), so older releases get null and keep
        // the caller's own layout.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return null;
        }
        DisplayCutout cutout = activity.getWindowManager().getDefaultDisplay().getCutout();
        if (cutout == null) {
            return null;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Short-edges mode lets the window draw into the cutout, and the padding below then keeps
        // the view out of it.
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        activity.getWindow().setAttributes(lp);
        FrameLayout root = new FrameLayout(activity);
        root.setPadding(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(),
                cutout.getSafeInsetRight(), cutout.getSafeInsetBottom());
        root.addView(view);
        return root;
    }
}
