package com.games.gp.sdks.google;

import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Utils;

public class GoogleHelper {

    /** Google Play services is there when its package is installed. */
    public static boolean isHaveGoogleService() {
        return Utils.isInstall(GlobalHelper.getmCurrentActivity(), "com.google.android.gms");
    }
}
