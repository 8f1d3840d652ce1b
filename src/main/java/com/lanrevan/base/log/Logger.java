/*
 * Writes debug messages to the platform log under one fixed tag.
 */
package com.lanrevan.base.log;

import android.util.Log;

public class Logger {
    private static final String TAG = "LanreVan";

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}
