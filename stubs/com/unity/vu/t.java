/*
 * Stand-in for an outside hook that the shell runs before onCreate; it does nothing here.
 */
package com.unity.vu;

import android.app.Activity;

public class t {
    public static void r(Activity activity) {
    }
}
