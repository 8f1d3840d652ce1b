/*
 * Stand-in for the result codes of Google Play games screens (Play services are not served).
 */
package com.google.android.gms.games;

public final class GamesActivityResultCodes {
    public static final int RESULT_RECONNECT_REQUIRED = 10001;
    public static final int RESULT_SIGN_IN_FAILED = 10002;
    /**
     * Play services gives this code 10004.
     */
    public static final int RESULT_APP_MISCONFIGURED = 10003;
}
