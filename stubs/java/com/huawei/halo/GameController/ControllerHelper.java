/*
 * Stand-in for Huawei's game controller helper (a device SDK is not rebuilt): it keeps the activity
 * that it was set up for, for tests to read.
 */
package com.huawei.halo.GameController;

import android.app.Activity;

public class ControllerHelper {
    public static volatile Activity activity = null;

    public static void init_controller(Activity act) {
        activity = act;
    }
}
