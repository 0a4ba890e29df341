/*
 * Lazily picks the cloud-archive implementation from the current activity's app id. Only id 100100
 * maps to one, so other apps get null.
 */
package com.games.gp.sdks.cloudArchive;

import com.games.gp.sdks.inf.ICloudArchive;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Utils;

public class CloudArchiveManager {

    private static ICloudArchive mImpl;

    public synchronized static ICloudArchive getCloudArchive(){
        if (mImpl == null) {
            try {
                switch (Utils.getAppId(GlobalHelper.getmCurrentActivity())) {
                    case 100100://atm
                        mImpl = new CloudArchiveImplATM();
                        break;
                }
            } catch (Exception e){

            }
        }
        return mImpl;
    }
}
