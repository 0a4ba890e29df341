/*
 * Hands out one cached ILogin per LoginPlat, creating the Google and Facebook implementations
 * lazily on the first request.
 */
package com.games.gp.sdks.login.plats;

import com.games.gp.sdks.login.plats.impl.FacebookLogin;
import com.games.gp.sdks.login.plats.impl.GoogleLogin;

import java.util.HashMap;

public class LoginManager {

    private static HashMap<LoginPlat, ILogin> map = new HashMap<>();

    public static ILogin getImpl(LoginPlat plat) {
        if (map.containsKey(plat)) {
            return map.get(plat);
        }

        // Any other value, such as NULL, leaves impl null. That null is cached too, so later calls
        // return null from the map.
        ILogin impl = null;
        switch (plat) {
            case Google:
                impl = new GoogleLogin();
                break;
            case Facebook:
                impl = new FacebookLogin();
                break;
        }
        map.put(plat, impl);
        return impl;
    }
}
