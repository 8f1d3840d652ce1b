/*
 * Stand-in for the Singular attribution SDK (no Singular service here): only the members that
 * the game's SingularManager calls. It keeps what it was given, for tests to read.
 */
package com.singular.sdk;

import android.content.Context;

public final class Singular {
    public static String apiKey;
    public static String secret;
    public static boolean resumed;
    /** How many times the app came to the front. */
    public static int sessions;

    private Singular() {
    }

    public static synchronized void init(Context context, String key, String appSecret) {
        apiKey = key;
        secret = appSecret;
    }

    public static synchronized void onActivityResumed() {
        resumed = true;
        sessions++;
    }

    public static synchronized void onActivityPaused() {
        resumed = false;
    }
}
